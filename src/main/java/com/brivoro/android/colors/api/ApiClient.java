package com.brivoro.android.colors.api;

import a.ab;
import a.ac;
import a.t;
import a.u;
import a.w;
import a.z;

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

/**
 * Holds the shared Retrofit services. They are built in static initializers, so their base URLs
 * and clients are fixed the first time this class loads.
 */
public class ApiClient {

    public static String visitorKeyHeader() {
        return "X-Brivoro-Visitor-Key";
    }

    private static final String TAG = "h";

    /**
     * The base URL comes from ColoringApp.getApiKey(). Retrofit rejects a base URL that does not
     * end with "/", which would fail class initialization.
     */
    public static ApplicationService applicationService = new Retrofit.Builder()
            .baseUrl(ColoringApp.getApiKey())
            .addConverterFactory(GsonConverterFactory.create())
            .client(createHttpClient())
            .build()
            .create(ApplicationService.class);

    public static ConfigService downloadService = new Retrofit.Builder()
            .baseUrl("https://download.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(createHttpClient())
            .build()
            .create(ConfigService.class);

    /**
     * Each call builds a new client, so the two services never share one. HeaderInterceptor is
     * added before ErrorInterceptor.
     */
    private static w createHttpClient() {
        return new w.a_2()
                .a(new HeaderInterceptor())
                .a(new ErrorInterceptor())
                .a();
    }

    private static class HeaderInterceptor implements t {
        @Override
        public ab a(t.a_2 chain) throws IOException {
            // Headers are rebuilt for every request, so a change to the default locale or the user
            // id applies from the next call on.
            z r = chain.a().e()
                    .b("X-Brivoro-Locale", Locale.getDefault().toString())
                    .b("X-Brivoro-App-Key", "YOUR_APP_KEY")
                    .b(ApiClient.visitorKeyHeader(), ColoringApp.getUserId())
                    .b("User-Agent", ApiRequests.getUserAgent())
                    .a();
            return chain.a(r);
        }
    }

    private static class ErrorInterceptor implements t {

        @Override
        public ab a(t.a_2 chain) throws IOException {
            z request = chain.a();
            ab response = chain.a(request);

            // retryCount starts at 1 and the loop stops at 2. A request for which response.c() is
            // false is therefore repeated at most once, for two attempts in all.
            int retryCount = 1;
            while (!response.c() && retryCount < 2) {
                Log.d("ResponseError", "retryCount:" + retryCount);
                response = chain.a(request);
                retryCount++;
            }

            if (response.c()) {
                return response;
            }

            // The content type is captured before string() reads the body, so the rebuilt body
            // keeps it.
            u type = response.g().contentType();
            String bodyString = response.g().string();

            try {
                ErrorBody errorBody = new Gson().fromJson(bodyString, ErrorBody.class);
                // "E500005" opens the update activity, and the toast below is still shown
                // afterwards.
                if ("E500005".equals(errorBody.getCode())) {
                    ColoringApp.openUpdateActivity();
                }
                ColoringApp.showToast(errorBody.getCode() + " " + errorBody.getMessage());
            } catch (Exception e) {
                ColoringApp.showToast(response.b() + " " + response.d());
            }

            // the body has been consumed above, so hand back a fresh copy of it
            return response.h().a(ac.create(type, bodyString)).a();
        }
    }

    public interface ConfigService {
        @GET("config/SampleApp/android/{fileName}")
        Call<AppVersionResponse> getAppVersion(@Path("fileName") String fileName);

        @GET("config/SampleApp/android/nav/{fileName}")
        Call<OtherMenusResponseBody> getOtherMenus(@Path("fileName") String fileName);
    }
}
