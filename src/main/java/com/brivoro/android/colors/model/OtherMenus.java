/*
 * Singleton that keeps the menu list for the "other" page. Menuload sends an asynchronous Retrofit
 * request. On an HTTP success it refills the held list in place, saves the whole response body as
 * JSON in preferences under "OtherPageData", and then passes the list to the listener. An HTTP
 * error or a transport failure reaches the listener as an ApiError. There is a single listener
 * slot, so setListener must be called before a response arrives; otherwise the result is only
 * stored and no one is notified.
 */
package com.brivoro.android.colors.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.brivoro.android.colors.api.ApiClient;
import com.brivoro.android.colors.api.ApiError;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.entity.Menu;
import com.brivoro.android.colors.entity.OtherMenusResponseBody;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * その他ページのメニューの管理用クラス
 */
public class OtherMenus {


    /**
     * Created eagerly when the class loads, so every getInstance call returns this same object.
     */
    private static OtherMenus ourInstance = new OtherMenus();
    /**
     * getItems hands out this same list object, so a caller holding it sees each later refill or
     * clear. setItems swaps in the caller's list, and later loads then write into that list.
     */
    private List<Menu> mMenus = new ArrayList<>();
    private Listener mListener;
    private ArrayList<String> langs;

    public static OtherMenus getInstance() {
        return ourInstance;
    }

    private OtherMenus() {
        langs = new ArrayList<>(Arrays.asList("ja","en","ko","zh_CN","zh_TW","fr","es","ru"));
    }

    public interface Listener {
        void onSuccess(List<Menu> menus);
        void onFailure(ApiError apiError);
    }

    /**
     * otherPageData goes unchanged to getOtherMenus as the request argument. The context is used
     * only for the preferences write.
     */
    public void Menuload(final Activity context,final String otherPageData) {
        Call<OtherMenusResponseBody> call;
        call = ApiClient.downloadService.getOtherMenus(otherPageData);

        call.enqueue(new Callback<OtherMenusResponseBody>() {
            @Override
            public void onResponse(Call<OtherMenusResponseBody> call,
                                   Response<OtherMenusResponseBody> response) {
                if (response.isSuccessful()) {
                    // Clearing and then adding keeps the list object the same, so references
                    // returned earlier by getItems see the new menus instead of a stale copy.
                    mMenus.clear();
                    mMenus.addAll(response.body().getMenus());
                    Gson gson = new Gson();
                    // The full response body is serialized, not just the menus, and it overwrites
                    // any value stored earlier under the same key.
                    String otherPageResponseBody = gson.toJson(response.body());
                    PreferenceHelper.getInstance().putString(context, "OtherPageData", otherPageResponseBody);
                    // With no listener set, a successful load still updates the list and
                    // preferences.
                    if (mListener != null) {
                        mListener.onSuccess(mMenus);
                    }
                } else {
                    if (mListener != null) {
                        // This is a non-2xx response: the ApiError is built from the Response, and
                        // the held list and stored JSON stay as they were.
                        mListener.onFailure(new ApiError(response));
                    }
                }
            }

            @Override
            public void onFailure(Call<OtherMenusResponseBody> call, Throwable t) {
                if (mListener != null) {
                    // This is a network or conversion failure: the ApiError wraps the Throwable.
                    mListener.onFailure(new ApiError(t));
                }
            }
        });

    }

    /**
     * 一時的なコンテンツデータの保持用リストを参照させてください。
     */
    public List<Menu> getItems() {
        return mMenus;
    }

    /**
     * 一時的なコンテンツデータの保持用リストをセットしてください。
     */
    public void setItems(List<Menu> menus) {
        // The reference is replaced, not copied, so clear and Menuload then act on the caller's
        // list.
        mMenus = menus;
    }

    /**
     * Listenerをセットしてください。
     */
    public void setListener(final Listener listener) {
        mListener = listener;
    }


    /**
     * 保持しているリストのデータをクリアしてください。
     */
    public void clear() {
        mMenus.clear();
    }

}
