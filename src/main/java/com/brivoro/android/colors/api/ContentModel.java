/*
 * Loads the feature block and paged coloring or line-art lists through
 * ApiClient.applicationService, and reports results to a single ContentListener. Each load method
 * sets the inherited isBusy flag, builds a map of fields, adds the token from PreferenceHelper and
 * enqueues the Retrofit call. Every callback clears isBusy as its first step, so the flag stays
 * true from the start of a load until its callback runs. When two loads overlap, the first to
 * finish clears it. Callbacks arrive on Retrofit's Android callback thread, the main thread, and
 * their results are dropped when no listener is set. The loaders differ in which listener method
 * they use for success, HTTP errors and network failures, as noted at each one.
 */
package com.brivoro.android.colors.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brivoro.android.colors.entity.ContentResponse;
import com.brivoro.android.colors.entity.ContentResponseBody;
import com.brivoro.android.colors.entity.HomeResponse;
import com.brivoro.android.colors.entity.HomeResponseBody;
import com.brivoro.android.colors.enums.Category;
import com.brivoro.android.colors.model.BaseModel;
import com.brivoro.android.colors.preferences.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContentModel extends BaseModel {

    /**
     * One callback set is shared by every loader in this class, and which method fires depends on
     * the loader and the kind of outcome.
     */
    public interface ContentListener {
        void onHomeSuccess(HomeResponseBody body);

        void onHomeError(ApiError error);

        void onFavoritesSuccess(ContentResponseBody body);

        void onContentSuccess(ContentResponseBody body);

        void onContentError(ApiError error);

        void onError(ApiError error);
    }

    /**
     * Holds a single listener. A later setListener replaces it, and null stops delivery, while
     * calls already enqueued still complete and clear isBusy.
     */
    private ContentListener listener = null;

    /**
     * Sends layout as the only field besides the token. A 2xx response calls onHomeSuccess with
     * the unwrapped body, and both an HTTP error status and a network failure go to onHomeError.
     */
    public void loadFeature(Context context, String layout) {
        isBusy = true;
        Map<String, String> fields = new HashMap<>();
        fields.put("layout", layout);
        String token = PreferenceHelper.getInstance().getToken(context);
        ApiClient.applicationService.getFeature(token, fields).enqueue(new Callback<HomeResponse>() {
            @Override
            public void onResponse(Call<HomeResponse> call, Response<HomeResponse> response) {
                isBusy = false;
                if (response.isSuccessful()) {
                    HomeResponseBody body = response.body().getBody();
                    if (listener != null) {
                        listener.onHomeSuccess(body);
                    }
                } else {
                    if (listener != null) {
                        listener.onHomeError(new ApiError(response));
                    }
                }
            }

            @Override
            public void onFailure(Call<HomeResponse> call, Throwable t) {
                isBusy = false;
                if (listener != null) {
                    listener.onHomeError(new ApiError(t));
                }
                // fillInStackTrace() returns the same throwable, so this logs only its class and
                // message, not a stack trace.
                Log.e("errer", t.fillInStackTrace().toString());
            }
        });
    }

    /**
     * category must be non-null, since equals is called on it. A value equal to
     * Category.COLORING.getString() goes to the colorarts endpoint; any other value, including an
     * unknown one, goes to line-arts. The fields sent are page and per_page only.
     */
    public void loadContent(Context context, String category, String extra, String page) {
        isBusy = true;

        Map<String, String> fields = new HashMap<>();
        fields.put("page", page);
        fields.put("per_page", getPerPageNum());
        if (category.equals(Category.COLORING.getString())) {
            fetchColoringColorarts(fields, context);
        } else {
            fetchColoringLinearts(fields, context);
        }
    }

    public void setListener(ContentListener listener) {
        this.listener = listener;
    }

    /**
     * Handles the coloring branch of loadContent. Success calls onContentSuccess, while an HTTP
     * error or a network failure calls onError.
     */
    private void fetchColoringColorarts(Map<String, String> fields, Context context) {
        Call<ContentResponse> call;
        String token = PreferenceHelper.getInstance().getToken(context);
        call = ApiClient.applicationService.getColoringColorarts(token, fields);
        call.enqueue(new Callback<ContentResponse>() {
            @Override
            public void onResponse(Call<ContentResponse> call, Response<ContentResponse> response) {
                isBusy = false;
                if (response.isSuccessful()) {
                    ContentResponseBody body = response.body().getBody();
                    if (listener != null) {
                        listener.onContentSuccess(body);
                    }
                } else {
                    if (listener != null) {
                        listener.onError(new ApiError(response));
                    }
                }
            }

            @Override
            public void onFailure(Call<ContentResponse> call, Throwable t) {
                isBusy = false;
                if (listener != null) {
                    listener.onError(new ApiError(t));
                }
                Log.e("errer", t.fillInStackTrace().toString());
            }
        });
    }

    /**
     * Handles the line-art branch of loadContent with the same callback mapping: onContentSuccess
     * on success, onError for HTTP errors and network failures.
     */
    private void fetchColoringLinearts(Map<String, String> fields, Context context) {
        Call<ContentResponse> call;

        String token = PreferenceHelper.getInstance().getToken(context);

        call = ApiClient.applicationService.getColoringLinearts(token, fields);
        call.enqueue(new Callback<ContentResponse>() {
            @Override
            public void onResponse(Call<ContentResponse> call, Response<ContentResponse> response) {
                isBusy = false;
                if (response.isSuccessful()) {
                    ContentResponseBody body = response.body().getBody();
                    if (listener != null) {
                        listener.onContentSuccess(body);
                    }
                } else {
                    if (listener != null) {
                        listener.onError(new ApiError(response));
                    }
                }
            }

            @Override
            public void onFailure(Call<ContentResponse> call, Throwable t) {
                isBusy = false;
                if (listener != null) {
                    listener.onError(new ApiError(t));
                }
                Log.e("errer", t.fillInStackTrace().toString());
            }
        });
    }

    /**
     * Adds the fixed fields f=pp and ut=11 to page and per_page. Success goes to onContentSuccess
     * and an HTTP error to onError, but a network failure goes to onContentError. A listener that
     * must see every failure therefore handles both error methods.
     */
    public void loadColoringColorarts(Context context, String page) {
        isBusy = true;

        String token = PreferenceHelper.getInstance().getToken(context);
        Map<String, String> fields = new HashMap<>();
        fields.put("f", "pp");
        fields.put("ut", "11");
        fields.put("page", page);
        fields.put("per_page", getPerPageNum());
        ApiClient.applicationService.getColoringColorarts(token, fields).enqueue(new Callback<ContentResponse>() {
            @Override
            public void onResponse(Call<ContentResponse> call, Response<ContentResponse> response) {
                isBusy = false;
                if (response.isSuccessful()) {
                    ContentResponseBody body = response.body().getBody();
                    if (listener != null) {
                        listener.onContentSuccess(body);
                    }
                } else {
                    if (listener != null) {
                        listener.onError(new ApiError(response));
                    }
                }
            }

            @Override
            public void onFailure(Call<ContentResponse> call, Throwable t) {
                isBusy = false;
                if (listener != null) {
                    listener.onContentError(new ApiError(t));
                }
                Log.e("errer", t.fillInStackTrace().toString());
            }
        });
    }

    /**
     * Sends f=fv with page and per_page, and adds wo only when extra is non-empty, so a null or
     * empty extra leaves wo out. Success calls onFavoritesSuccess, and both HTTP errors and
     * network failures call onContentError.
     */
    public void loadFavorites(Context context, String category, String page, String extra) {
        isBusy = true;

        Map<String, String> fields = new HashMap<>();
        fields.put("page", page);
        fields.put("per_page", getPerPageNum());
        fields.put("f", "fv");
        if (!TextUtils.isEmpty(extra))
            fields.put("wo", extra);
        Callback<ContentResponse> callback = new Callback<ContentResponse>() {
            @Override
            public void onResponse(Call<ContentResponse> call, Response<ContentResponse> response) {
                isBusy = false;
                if (response.isSuccessful()) {
                    ContentResponseBody body = response.body().getBody();
                    if (listener != null) {
                        listener.onFavoritesSuccess(body);
                    }
                } else {
                    if (listener != null) {
                        listener.onContentError(new ApiError(response));
                    }
                }
            }

            @Override
            public void onFailure(Call<ContentResponse> call, Throwable t) {
                isBusy = false;
                if (listener != null) {
                    listener.onContentError(new ApiError(t));
                }
                Log.e("error", t.fillInStackTrace().toString());
            }
        };

        // Only COLORING and LINE_ART send a request. For any other category the method clears
        // isBusy and returns with nothing enqueued and no listener callback.
        Category cate = Category.fromValue(category);
        Call<ContentResponse> call;
        if (cate == Category.COLORING) {
            call = ApiClient.applicationService.getColoringColorarts(PreferenceHelper.getInstance().getToken(context), fields);
        } else if (cate == Category.LINE_ART) {
            call = ApiClient.applicationService.getColoringLinearts(PreferenceHelper.getInstance().getToken(context), fields);
        } else {
            isBusy = false;
            return;
        }
        call.enqueue(callback);
    }

    /**
     * Works like loadColoringColorarts but for line arts, with the same fields f=pp, ut=11, page
     * and per_page. Its mapping is also the same: onContentSuccess, onError for HTTP errors,
     * onContentError for network failures.
     */
    public void loadColoringLinearts(Context context, String page) {
        isBusy = true;

        Map<String, String> fields = new HashMap<>();
        fields.put("f", "pp");
        fields.put("ut", "11");
        fields.put("page", page);
        fields.put("per_page", getPerPageNum());
        ApiClient.applicationService.getColoringLinearts(PreferenceHelper.getInstance().getToken(context), fields).enqueue(new Callback<ContentResponse>() {
            @Override
            public void onResponse(Call<ContentResponse> call, Response<ContentResponse> response) {
                isBusy = false;
                if (response.isSuccessful()) {
                    ContentResponseBody body = response.body().getBody();
                    if (listener != null) {
                        listener.onContentSuccess(body);
                    }
                } else {
                    if (listener != null) {
                        listener.onError(new ApiError(response));
                    }
                }
            }

            @Override
            public void onFailure(Call<ContentResponse> call, Throwable t) {
                isBusy = false;
                if (listener != null) {
                    listener.onContentError(new ApiError(t));
                }
                Log.e("errer", t.fillInStackTrace().toString());
            }
        });
    }

}
