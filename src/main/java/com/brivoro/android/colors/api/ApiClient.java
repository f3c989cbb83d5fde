/*
 * Builds two Retrofit service proxies at class load. One is rooted at ColoringApp.getBaseUrl() and
 * one at ColoringApp.getDownloadUrl(), and each has its own OkHttpClient from createHttpClient.
 * Every request on either client first passes through HeaderInterceptor, which adds the locale,
 * app key, visitor key and user agent headers. It then passes through ErrorInterceptor, which
 * resends a request with a non-2xx status once and, if it still fails, shows a toast with the
 * server's error code and message before returning the response. The service fields are static
 * initializers, so ColoringApp must be able to supply both URLs when the class is first touched.
 */
package com.brivoro.android.colors.api;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.util.Log;

import com.google.gson.Gson;
import com.brivoro.android.colors.ColoringApp;
import com.brivoro.android.colors.entity.AppVersionResponse;
import com.brivoro.android.colors.entity.ErrorBody;
import com.brivoro.android.colors.entity.OtherMenusResponseBody;
import com.brivoro.android.colors.util.ApiRequests;

import java.io.IOException;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class ApiClient {

    public static String visitorKeyHeader() {
        return "X-Brivoro-Visitor-Key";
    }

    private static final String TAG = "h";

    /**
     * The base URL comes from ColoringApp.getBaseUrl(). Retrofit rejects a base URL that does not
     * end with "/", which would fail class initialization.
     */
    public static ApplicationService applicationService = new Retrofit.Builder()
            .baseUrl(ColoringApp.getBaseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .client(createHttpClient())
            .build()
            .create(ApplicationService.class);

    /**
     * Set up the same way as applicationService, but rooted at the download URL and bound to
     * ConfigService. createHttpClient runs again, so this service gets a separate OkHttpClient
     * with its own connection pool.
     */
    public static ConfigService downloadService = new Retrofit.Builder()
            .baseUrl(ColoringApp.getDownloadUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .client(createHttpClient())
            .build()
            .create(ConfigService.class);

    /**
     * Application interceptors run in the order they are added. ErrorInterceptor therefore
     * receives the request after HeaderInterceptor has added its headers, and each retry resends
     * the request with those headers.
     */
    private static OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new ErrorInterceptor())
                .build();
    }

    private static class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // addHeader appends rather than replaces, so a header already on the request ends up
            // with two values. Locale.getDefault() is read on every request, so a locale change
            // takes effect from the next call.
            Request r = chain.request().newBuilder()
                    .addHeader("X-Brivoro-Locale", Locale.getDefault().toString())
                    .addHeader("X-Brivoro-App-Key", "YOUR_APP_KEY")
                    .addHeader(ApiClient.visitorKeyHeader(), ColoringApp.getVisitorKey())
                    .addHeader("User-Agent", ApiRequests.getUserAgent())
                    .build();
            return chain.proceed(r);
        }
    }

    private static class ErrorInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);

            // retryCount starts at 1 and the loop stops at 2. A request whose isSuccessful() is
            // false is therefore repeated at most once, for two attempts in all.
            int retryCount = 1;
            while (!response.isSuccessful() && retryCount < 2) {
                Log.d("ResponseError", "retryCount:" + retryCount);
                // OkHttp makes no new request while the last response is open
                response.close();
                response = chain.proceed(request);
                retryCount++;
            }

            if (response.isSuccessful()) {
                return response;
            }

            // The content type is read first because string() reads the body to its end and closes
            // it, and the rebuilt body below needs both.
            MediaType type = response.body().contentType();
            String bodyString = response.body().string();

            try {
                // An empty body makes fromJson return null, and getCode() then throws. That
                // exception, like any parse error, lands in the catch, so the toast falls back to
                // the HTTP status code and reason phrase.
                ErrorBody errorBody = new Gson().fromJson(bodyString, ErrorBody.class);
                // Only for code E500005 is ColoringApp.openUpdateActivity() called, and the toast
                // still follows. Any other code gets the toast alone.
                if ("E500005".equals(errorBody.getCode())) {
                    ColoringApp.openUpdateActivity();
                }
                ColoringApp.showToast(errorBody.getCode() + " " + errorBody.getMessage());
            } catch (Exception e) {
                ColoringApp.showToast(response.code() + " " + response.message());
            }

            // the body has been consumed above, so hand back a fresh copy of it
            return response.newBuilder().body(ResponseBody.create(type, bodyString)).build();
        }
    }

    /**
     * Paths are resolved against the download URL, and fileName fills the last path segment of
     * each.
     */
    public interface ConfigService {
        @GET("config/SampleApp/android/{fileName}")
        Call<AppVersionResponse> getAppVersion(@Path("fileName") String fileName);

        @GET("config/SampleApp/android/nav/{fileName}")
        Call<OtherMenusResponseBody> getOtherMenus(@Path("fileName") String fileName);
    }
}
