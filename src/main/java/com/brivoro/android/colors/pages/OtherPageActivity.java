/*
 * Shows a tab with a grid of menu entries kept in the shared OtherMenus instance, plus a version
 * label. onStart asks OtherMenus to load when it holds no items. On failure, loadMenus fills the
 * items from saved JSON or the asset file, and refreshMenuList puts a login or logout entry first.
 * Tapping an entry acts on its MenuType: login, logout confirmation, a web page or a submenu
 * dialog. Logout calls the server, then clears the token and cookies locally whatever the answer,
 * and restarts this activity.
 */
package com.brivoro.android.colors.pages;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brivoro.android.colors.ColoringApp;
import com.brivoro.android.colors.R;
import com.brivoro.android.colors.adapter.OtherMenuAdapter;
import com.brivoro.android.colors.api.ApiClient;
import com.brivoro.android.colors.api.ApiError;
import com.brivoro.android.colors.base.BaseActivity;
import com.brivoro.android.colors.dialog.MenuDialogFragment;
import com.brivoro.android.colors.entity.EmptyBody;
import com.brivoro.android.colors.entity.LoginResponse;
import com.brivoro.android.colors.entity.Menu;
import com.brivoro.android.colors.entity.OtherMenusResponseBody;
import com.brivoro.android.colors.enums.MenuType;
import com.brivoro.android.colors.model.OtherMenus;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.util.AnalyticsTracker;
import com.brivoro.android.colors.util.ShareDialogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * その他タブの処理を実装するActivityクラス
 */

public class OtherPageActivity extends BaseActivity {
    /**
     * Counts taps on the version label. The fifth tap sets debugUnlocked and resets the count, so
     * every fifth tap sets it again.
     */
    private int tapCount = 0;
    /**
     * Stays true until resetDebugUnlock; only the version taps set it.
     */
    private boolean debugUnlocked = false;
    private AlertDialog logoutDialog;
    private ProgressDialog progressDialog;
    private OtherMenuAdapter menuAdapter;
    /**
     * The shared OtherMenus instance. Its items outlive this activity until onDestroy clears them.
     */
    private OtherMenus menus;

    @BindView(R.id.gridView)
    GridView gridView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.viewAnimator)
    ViewAnimator viewAnimator;
    @BindView(R.id.progress_loading)
    ProgressBar progressLoading;
    @BindView(R.id.error_btn)
    Button errorBtn;
    @BindView(R.id.textViewVersion)
    TextView textViewVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.other_page_layout);
        super.onCreate(savedInstanceState);
        initViews();
        setListeners();
    }

    private void initViews() {
        menuAdapter = new OtherMenuAdapter(this);
        gridView.setAdapter(menuAdapter);
        menus=OtherMenus.getInstance();
        // Replaced by a fresh dialog each time handleLogoutClick asks for confirmation.
        progressDialog = ShareDialogHelper.createProgressDialog(this);
        // バージョン表記を設定
        textViewVersion.setText("Version 1.4");
    }

    private  void loadMenus(){
        // Fallback used when OtherMenus reports failure. The JSON saved under OtherPageData is
        // parsed; when none is stored, the asset file is read and saved first so the next failure
        // reuses it.
        String json = PreferenceHelper.getInstance().getString(getApplicationContext(),"OtherPageData");
        if (json == "") {
            // 保存済みのデータがなければassetsから読み込んで保存する
            json = loadMenuJson();
            PreferenceHelper.getInstance().putString(getApplicationContext(),"OtherPageData", json);
        }
        OtherMenusResponseBody body = new Gson().fromJson(json, OtherMenusResponseBody.class);
        // addAll appends, so items already present stay, and a second call would list every entry
        // twice.
        menus.getItems().addAll(body.getMenus());
    }

    @Override
    public void onStart() {
        super.onStart();
        // すでにデータを保持している場合はダウンロードを開始しない
        if (menus.getItems().isEmpty()) {
            // Child 0 is shown while loading, and child 1, the list, once either callback runs.
            viewAnimator.setDisplayedChild(0);
            // Replaces the listener set in setListeners with the same behaviour, so success and
            // failure both end on the list.
            menus.setListener(new OtherMenus.Listener() {
                @Override
                public void onSuccess(List<Menu> items) {
                    viewAnimator.setDisplayedChild(1);
                    // 一覧に反映する
                    refreshMenuList();
                }

                @Override
                public void onFailure(ApiError error) {
                    viewAnimator.setDisplayedChild(1);
                    loadMenus(); // データセットしてくれる
                    refreshMenuList();

                }
            });
            // メニュー一覧読込開始
            menus.Menuload(this,getString(R.string.menu_json_file_name));

        } else {
            viewAnimator.setDisplayedChild(1);
            refreshMenuList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // ダイアログが表示中の場合は閉じる
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }

    }


    @Override
    protected void onDestroy() {
        // The listener is cleared and the shared items emptied, so the next OtherPageActivity
        // loads again in onStart instead of reusing this list.
        super.onDestroy();
        toolbar.setOnMenuItemClickListener(null);
        gridView.setAdapter(null);
        menus.setListener(null);
        gridView = null;
        errorBtn.setOnClickListener(null);
        menuAdapter = null;
        menus.clear();
        progressDialog = null;
        logoutDialog = null;

    }

    @Override
    public void onCleanup() {

    }


    private void setListeners(){
        // バージョン表記のタップ回数を数える
        textViewVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapCount++;
                if (tapCount == 5) { // 5回押すとフラグを立てる
                    debugUnlocked = true;
                    tapCount = 0;
                }
            }
        });


        // ツールバーで戻るを押すと結果を返して終了する
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        menus.setListener(new OtherMenus.Listener() {
            @Override
            public void onSuccess(List<Menu> items) {
                viewAnimator.setDisplayedChild(1);
                // 一覧に反映する
                refreshMenuList();
            }

            @Override
            public void onFailure(ApiError error) {
                viewAnimator.setDisplayedChild(1);
                loadMenus(); // データセットしてくれる
                refreshMenuList();
            }
        });

        // Built on the application context. handleLogoutClick replaces it with one built on the
        // activity before any show call.
        logoutDialog=new AlertDialog.Builder(getApplicationContext()).setMessage(R.string.message_confirm_logout)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OKを押すとログアウト
                        requestLogout();
                    }
                }).setNegativeButton(R.string.no,null).create();

        // 一覧をタップすると処理する
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Menu menu = menuAdapter.getItem(position);

                // タイプごとに処理を分ける
                MenuType type = MenuType.fromValue(menu.getType());
                String baseUrl = ColoringApp.getBaseUrl();
                // Types without a case fall to default and do nothing.
                switch (type) {
                    case LOGIN:
                    // Login and logout share handleLogoutClick, which decides by the saved token,
                    // not by the entry's type.
                    case LOGOUT:
                        handleLogoutClick();
                        break;
                    case PROFILE:
                        // Profile URLs are paths and get the value of ColoringApp.getBaseUrl() in
                        // front. Information and feedback URLs are used as they are and opened
                        // outside the app.
                        startActivity(WebViewActivity.createIntent(OtherPageActivity.this, baseUrl+menu.getUrl()));
                        break;
                    case INFORMATION:
                    case FEEDBACK:
                        Uri uri = Uri.parse(menu.getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        break;
                    case SIGN_UP:
                        // Sign-up opens NewLoginActivity on the new-account path with request 560.
                        AnalyticsTracker.trackNewAccount();
                        Intent intentNewAc = NewLoginActivity.createIntent(
                                OtherPageActivity.this,
                                getString(R.string.web_new_account_url),
                                getString(R.string.account_creation)
                        );
                        startActivityForResult(intentNewAc,560);
                        break;
                    case MISC:
                        // MISC entries carry their own submenu list, which is shown in a dialog.
                        MenuDialogFragment
                                .newInstance(menu.getMenus())
                                .show(getSupportFragmentManager(), null);

                        break;
                    default:
                        break;
                }
            }
        });
    }

    @OnClick(R.id.error_btn)
    public void onClick() {
    }

    /**
     * ログインしていなければログイン画面に遷移し、していればログアウト確認ダイアログを表示する
     */
    private void handleLogoutClick() {
        // An empty token opens WelcomeActivity with request 256. Any other value shows the logout
        // confirmation.
        String token = PreferenceHelper.getInstance().getToken(this);
        if("".equals(token)) {
            AnalyticsTracker.trackShowLogin(0);
            Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
            startActivityForResult(intent, 256);
        } else{
            progressDialog = ShareDialogHelper.createProgressDialog(this);
            logoutDialog=new AlertDialog.Builder(this).setMessage(R.string.message_confirm_logout)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OKを押すとログアウト
                            requestLogout();
                        }
                    }).setNegativeButton(R.string.no,null).create();
            logoutDialog.show();
        }
    }

    /**
     * メニューの取得に成功した後のリストのリフレッシュ処理
     */
    private void refreshMenuList() {
        // Works on a copy, so the shared items keep both of their first entries. Trace: logged in,
        // [a, b, c] loses a and becomes [logout, b, c]; logged out, it loses b and becomes [login,
        // a, c]. Both removals need at least two items.
        List<Menu> list = new ArrayList<>();

        list.addAll(menus.getItems());
        Menu login;
        if (PreferenceHelper.getInstance().isLoggedIn(getApplicationContext())) {
            list.remove(0);
            login = new Menu(getString(R.string.other_page_btn_logout), "logout", null);
        } else {
            list.remove(1);
            login = new Menu(getString(R.string.login),"login",null);
        }
        list.add(0,login);

        menuAdapter.clear();
        menuAdapter.addAll(list);
    }


    /**
     * ログアウトする
     */
    private void requestLogout() {
        // The dialog shows until the Retrofit callback. onLogoutComplete runs on success, error
        // response and network failure alike, so the local logout never depends on the server.
        progressDialog.show();
        String token = PreferenceHelper.getInstance().getToken(getApplicationContext());

        Call<LoginResponse> call = ApiClient.applicationService.logout(token,new EmptyBody());
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // onDestroy has cleared the dialog when the page was left before the answer
                if (progressDialog != null) progressDialog.dismiss();
                onLogoutComplete();
            }

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (progressDialog != null) progressDialog.dismiss();
                onLogoutComplete();
            }
        });
    }

    private void onLogoutComplete() {
        /* ログアウトするとき、プリファレンスのトークンをクリア */
        PreferenceHelper.getInstance().setToken(getApplicationContext(), "");
        // the login page's cookie holds the old key too, which the next login would take
        CookieManager.getInstance().removeAllCookies(null);
        // The publish_terms_agree flag is set back to false along with the token.
        PreferenceHelper.getInstance().putBoolean(getApplicationContext(), "publish_terms_agree", false);
        Toast.makeText(this, R.string.message_logout_success, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(getApplicationContext(), OtherPageActivity.class);
        // CLEAR_TOP closes the activities above an existing OtherPageActivity in the task, and the
        // tab is created again in the logged-out state.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public boolean isDebugUnlocked() {
        return debugUnlocked;
    }
    public String loadMenuJson()
    {
        // Reads the whole asset named by menu_json_file_name into a UTF-8 string, sized by
        // available(). An IOException is printed and null is returned.
        String json=null;
        try {
            //assetフォルダ制御用変数
            AssetManager as =getAssets();
            // assets内のファイル指定
            InputStream is = null;

                is = as.open(getString(R.string.menu_json_file_name));


            // ファイルから取得したバイトデータをバイト配列に取得
            int size = is.available();
            byte[] buffer = new byte[size];
            // バイト配列に読み込む
            is.read(buffer);
            // ストリームを閉じる
            is.close();
            json = new String(buffer, "UTF-8");
        }catch (IOException ex) {
            ex.printStackTrace();
        }
        return json;

    }
    /**
     * タップで立てたフラグをリセットする
     */
    public void resetDebugUnlock() {
        // Clears the flag that five version taps set; the tap count keeps its current value.
        debugUnlocked = false;
    }



}
