/*
 * Shows the create-new menu, where four bound buttons route through one click handler to a blank
 * drawing screen, the camera capture screen, the camera roll picker or the walkthrough. Before the
 * drawing screen opens, a PaintInfo is prepared and stored in the shared PaintSessionManager
 * singleton. ButterKnife binds the view in onCreateView, which also shows the walkthrough the
 * first time. onDestroyView detaches the listeners and releases the binding.
 */
package com.brivoro.android.colors.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.banner.PaintSessionManager;
import com.brivoro.android.colors.base.BaseFragment;
import com.brivoro.android.colors.model.PaintInfo;
import com.brivoro.android.colors.pages.CaptureActivity;
import com.brivoro.android.colors.pages.PictureMakingActivity;
import com.brivoro.android.colors.pages.WalkthroughActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.util.ImageUriHelper;
import com.brivoro.android.colors.util.TimeConstants;

/**
 * 新規作成タブの画面
 */
public class DrawableChoiceMenuFragment extends BaseFragment {

    /**
     * Holds the bindings made in onCreateView. onDestroyView releases them with unbind, after
     * which the four button fields are null.
     */
    private Unbinder unbinder;

    @BindView(R.id.new_create_btn) FrameLayout newCreateBtn;
    @BindView(R.id.new_create_camera_btn) FrameLayout newCreateCameraBtn;
    @BindView(R.id.new_create_camera_roll_btn) FrameLayout newCreateCameraRollBtn;
    @BindView(R.id.makeHelpButton) ImageButton makeHelpButton;

    /**
     * @return インスタンス
     */
    public static DrawableChoiceMenuFragment newInstance() {
        return new DrawableChoiceMenuFragment();
    }

    /**
     * 新規作成画面を起動する
     *
     * @param isPreview プレビューモードか編集モードか
     */
    private void openPictureMaking(boolean isPreview) {
        // 描画情報をセッション管理オブジェクトに設定する
        PaintInfo paintInfo = PaintSessionManager.getInstance().createPaintInfo(false);
        // The PaintInfo is set up before it is stored, and stored before the activity starts, so
        // the session object already holds it when the drawing screen is launched. onClick, the
        // only caller, passes false.
        paintInfo.setIsPreview(isPreview);
        PaintSessionManager.getInstance().setPaintInfo(paintInfo);

        // お絵描き画面へ遷移する
        Intent intent = new Intent(getActivity(), PictureMakingActivity.class);
        intent.putExtra("PageType", 0);
        // Started for a result, so the outcome comes back to this fragment under request code 256.
        startActivityForResult(intent, 256);
    }

    /**
     * 初回起動時にウオークスルーを表示する
     */
    private void showWalkthroughIfFirstRun() {
        // The flag is written before the walkthrough starts, so it is shown once. Later calls from
        // onCreateView find the flag true and do nothing.
        if(!PreferenceHelper.getInstance().getBoolean(getActivity().getApplicationContext(), "walkthrough_make")) {
            PreferenceHelper.getInstance().putBoolean(getActivity().getApplicationContext(), "walkthrough_make", true);
            startActivity(WalkthroughActivity.createIntent(getActivity(), 0));
        }
    }

    /**
     * ハンドラ
     *
     * @param msg ハンドラに対して送信されるメッセージ
     */
    @Override
    public void handleMessage(Message msg) {
        // Only message code 42 is acted on; any other code falls through with no effect.
        if (msg.what == 42) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * 各ボタンを押したときの動作
     * @param view 押したボタン
     */
    @OnClick({R.id.new_create_btn, R.id.new_create_camera_btn, R.id.new_create_camera_roll_btn, R.id.makeHelpButton})
    public void onClick(final View view) {
        // ダブルタップ対策
        view.setEnabled(false);
        // new Handler() uses the looper of the calling thread, which is the main thread for a
        // click. The view is re-enabled there after TimeConstants.DEFAULT_TIMEOUT milliseconds,
        // and a second tap within that time reaches a disabled view.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, TimeConstants.DEFAULT_TIMEOUT);

        // Stays null for the blank-canvas and camera-roll buttons, which start their screens
        // themselves. Only the camera and help buttons set it.
        Intent intent = null;

        switch (view.getId()) {
            case R.id.new_create_btn:
                openPictureMaking(false);
                break;
            case R.id.new_create_camera_btn:
                intent = CaptureActivity.createIntent(getActivity());
                break;
            case R.id.new_create_camera_roll_btn:
                ImageUriHelper.getInstance().openCameraRoll(getActivity());
                break;
            case R.id.makeHelpButton:
                intent = WalkthroughActivity.createIntent(getActivity(), 0);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_drawable_choice_menu, container, false);

        // Fills the four button fields and installs listeners that call onClick. The returned
        // Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        setListener(new FragmentListener() {
        });

        // Runs on every view creation, but the preference flag limits the walkthrough to the first
        // time.
        showWalkthroughIfFirstRun();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners are cleared while the fields are still set. unbind below nulls these fields,
        // so these calls must come before it.
        newCreateBtn.setOnClickListener(null);
        newCreateCameraBtn.setOnClickListener(null);
        newCreateCameraRollBtn.setOnClickListener(null);
        makeHelpButton.setOnClickListener(null);
        unbinder.unbind();
    }
}
