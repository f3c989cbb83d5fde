/*
 * Wraps a FollowModel to follow or unfollow users, fetch one user's info and fetch pages of a
 * follow list, and keeps the latest results for the screen. Each request method first registers
 * this presenter as the model's callback; the model's callbacks then store the data here and
 * notify the optional FollowListener. The stored list, page counters and user stay as last loaded
 * until reset or the next result replaces them.
 */
package com.brivoro.android.colors.loader;

import android.content.Context;

import com.brivoro.android.colors.api.ApiError;
import com.brivoro.android.colors.api.FollowModel;
import com.brivoro.android.colors.entity.Follow;
import com.brivoro.android.colors.entity.FollowsResponseBody;
import com.brivoro.android.colors.entity.UserInfo;
import com.brivoro.android.colors.entity.UserInfoResponseBody;

import java.util.ArrayList;

public class FollowPresenter implements FollowModel.FollowCallback {

    public interface FollowListener {

        // フォロー一覧を取得した
        void onFollowsLoaded();

        // ユーザーを取得した
        void onUserLoaded();

        // エラーが発生
        void onError();

        // エラーが発生
        void onFollowsError();

    }

    /**
     * One model per presenter; isBusy reports its busy state.
     */
    final FollowModel api = new FollowModel();
    ArrayList<Follow> follows = null;

    private int numPage = 0;
    private int page = 0;
    private Context context = null;
    private FollowListener listener = null;
    UserInfo user;

    public FollowPresenter(Context context) {
        super();
        this.context = context;
    }

    public void setListener(FollowListener listener) {
        this.listener = listener;
    }

    /**
     * Each request registers this presenter again because reset passes null to the model.
     */
    public void follow(String userId) {
        api.setListener(this);
        api.follow(this.context, userId);
    }

    public void unfollow(String userId) {
        api.setListener(this);
        api.unfollow(this.context, userId);
    }

    public void loadUser(String userId) {
        api.setListener(this);
        api.fetchUserInfo(this.context, userId);
    }

    public void loadFollows(String page) {
        api.setListener(this);
        api.fetchFollows(this.context, page);
    }

    public UserInfo getUser() {
        return this.user;
    }

    public ArrayList<Follow> getFollows() {
        return this.follows;
    }
    public int getNumPage() {
        return numPage;
    }
    public int getPage() {
        return page;
    }



    public boolean isBusy() {
        return api.getIsBusy();
    }

    /**
     * Passes null as the model's callback; the counters are zeroed only when a follow list is
     * held, so with follows null they keep their values.
     */
    public void reset() {
        api.setListener(null);
        if (this.follows != null) {
            this.follows.clear();
            this.numPage = 0;
            this.page = 0;
            this.follows = null;
        }
    }




    @Override
    public void onSuccess() {
        // The model's success callback is forwarded to the listener's onError method, and nothing
        // is stored.
        if (this.listener != null) {
            this.listener.onError();
            return;
        }
    }

    /**
     * フォロー一覧取得完了
     *
     * @param response  フォロー取得結果
     */
    @Override
    public void onFollowsLoaded(FollowsResponseBody response) {
        // The cast holds only if the response list is an ArrayList at runtime; any other List type
        // throws ClassCastException.
        this.follows = (ArrayList<Follow>) response.getFollows();

        // Page counters are updated only when numPage is present; if numPage is set but page is
        // null, unboxing page throws NullPointerException.
        if (response.getNumPage() != null) {
            this.numPage = response.getNumPage().intValue();
            this.page = response.getPage().intValue();
        }

        if (this.listener != null) {
            this.listener.onFollowsLoaded();
            return;
        }

    }

    /**
     * ユーザー取得完了
     *
     * @param response  ユーザデータの取得結果
     */
    @Override
    public void onUserInfoLoaded(UserInfoResponseBody response) {
        // 取得したユーザーデータを保持
        this.user = new UserInfo();

        // Copies only id, avatar image, handle name and follow flag from the response into a fresh
        // UserInfo, replacing any earlier user.
        this.user.setId(response.getId());
        this.user.setAvatarImage(response.getAvatarImage());
        this.user.setHandleName(response.getHandleName());
        this.user.setIsFollow(response.getIsFollow());

        if (this.listener != null) this.listener.onUserLoaded();

    }

    @Override
    public void onError(ApiError error) {
        // Every model error, whatever request caused it, is reported through onFollowsError.
        if (this.listener != null) {
            this.listener.onFollowsError();
        }
    }

}
