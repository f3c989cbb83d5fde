package com.brivoro.android.colors.util;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.Request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brivoro.android.colors.R;
import com.brivoro.android.colors.api.ApiClient;
import com.brivoro.android.colors.entity.PublishRequest;
import com.brivoro.android.colors.entity.UploadCreateRequest;
import com.brivoro.android.colors.entity.UploadCreateRequestBody;
import com.brivoro.android.colors.enums.RefType;
import com.brivoro.android.colors.preferences.PreferenceHelper;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequests {

    /**
     * Media type attached to every request body that buildRequest creates.
     */
    protected static final MediaType JSON_MEDIA_TYPE
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * A payload with no fields, still wrapped in a "body" object.
     */
    public static String emptyBodyJson() {
        return "{\"body\":{}}";
    }

    /**
     * APIリクエストを作成します。<br>
     * Build API request
     *
     * @param context {@link Context} instance
     * @param url     API URL
     * @param json    request body
     * @return request instance
     */
    public static Request buildRequest(Context context, String url, String json) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, json);
        Locale.getDefault();
        // Accept-Language stays fixed while X-Brivoro-Locale follows the current default locale,
        // so a locale change applies from the next request.
        return new Request.Builder()
                .url(url)
                .header("User-Agent", getUserAgent())
                .addHeader("Content-Type", "application/json")
                .addHeader("X-Brivoro-Api-Key", getToken(context))
                .addHeader("X-Brivoro-App-Key", "YOUR_APP_KEY")
                .addHeader("Accept-Charset", "utf-8")
                .addHeader("Accept-Language", "ja, en;q=0.8")
                .addHeader("X-Brivoro-Locale", Locale.getDefault().toString())
                .addHeader("X-Brivoro-Visitor-Key", getVisitorKey(context))
                .post(requestBody)
                .build();
    }

    /**
     * 現在のアクセストークンを返します。<br>
     * Return current access token.
     *
     * @param context {@link Context} instance
     * @return access token
     */
    public static String getToken(Context context) {
        return PreferenceHelper.getInstance().getString(context, "token");
    }

    /**
     * ログインしているかどうかを返します。<br>
     * Return whether logged-in or not.
     *
     * @param context {@link Context} instance
     * @return true if logged in
     */
    public static boolean isLoggedIn(Context context) {
        // Both a null token and an empty token count as logged out.
        return !TextUtils.isEmpty(PreferenceHelper.getInstance().getToken(context));
    }

    /**
     * User Agentを返します。<br>
     * Return User-Agent
     *
     * @return User-Agent
     */
    public static String getUserAgent() {
        // On SDK level 28 this yields "BrivoRoColorsAndroid/1.4 SDKVersion 28;".
        return "BrivoRoColorsAndroid/1.4" +
                " SDKVersion " +
                Build.VERSION.SDK_INT +
                ";";
    }

    /**
     * ビジターキーを返します。<br>
     * Return Visitor Key
     *
     * @param context {@link Context} instance
     * @return vKey
     */
    public static String getVisitorKey(Context context) {
        // Returns "" when the stored visitor key is missing or empty, so the header value is never
        // null.
        return !TextUtils.isEmpty(
                PreferenceHelper.getInstance().getStringOrDefault(context,
                        ApiClient.visitorKeyHeader(),
                        "")
        )
                ? PreferenceHelper.getInstance().getStringOrDefault(context,
                ApiClient.visitorKeyHeader(),
                "")
                : "";
    }

    /**
     * エラーレスポンスのメッセージを返します。<br>
     * Parse error response message and return.
     *
     * @param context  {@link Context} instance
     * @param response error response
     * @return error message
     */
    public static String parseErrorMessage(Context context, Response response) {
        try {
            // The body must be JSON with "message" and "code" keys, so "Not found" and 404 give
            // "Not found(404)". Unreadable or malformed bodies, or a missing key, fall back to the
            // generic communication error text.
            JSONObject json = new JSONObject(response.body().string());
            return json.getString("message") + "(" + json.getString("code") + ")";
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return context.getString(R.string.communication_error);
    }

    /**
     * apiKeyを抜き取って保存し、返します。<br>
     * Extract apiKey from a "X-Brivoro-Api-Key=...;" string, store and return it
     *
     * @param context {@link Context} instance
     * @param json    string containing the apiKey
     * @return apiKey
     */
    public static String extractApiKey(Context context, String json) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }

        int index = json.indexOf("X-Brivoro-Api-Key=");
        if (index < 0) {
            return "";
        }

        // 18 is the length of "X-Brivoro-Api-Key=", so index now points at the first character of
        // the key.
        index += 18;
        json = json.substring(index);

        index = json.indexOf(";");
        // With no ';' the whole remainder is the key. For example, "a=1; X-Brivoro-Api-Key=abc;
        // b=2" yields "abc".
        if (index >= 0) {
            json = json.substring(0, index);
        }

        // Only a non-empty key is stored, so an empty match leaves the previously saved token
        // unchanged.
        if (!TextUtils.isEmpty(json)) {
            PreferenceHelper.getInstance().setToken(context, json);
        }

        return json;
    }

    /**
     * Upload/Create APIのリクエストボディを作成します。
     * Create request body of Upload/Create API.
     *
     * @param md5   Md5
     * @param refType RefType
     * @param size Size of file
     * @param refId user ID
     * @return request body string
     * @throws IOException
     */
    public static String createUploadRequestJson(String md5, RefType refType, Long size, String refId) throws IOException {
        UploadCreateRequest request = new UploadCreateRequest();
        UploadCreateRequestBody body = new UploadCreateRequestBody();
        body.setContentType("image/png");
        body.setMd5(md5);
        body.setRefType(refType);
        body.setSize(size);
        body.setUserId(refId);
        request.setBody(body);
        Log.d("hoge", "body:" + body.getRefType().toString());
        Log.d("hoge", "body:" + body.toString());

        return (new ObjectMapper()).writeValueAsString(request);
    }

    /**
     * Publish APIのリクエストボディを作成します。<br>
     * Create request body of Publish API
     *
     * @param sourceContentsId Source Contents Id
     * @param uuid             uuid
     * @param refType          RefType
     * @return request body string
     * @throws IOException
     */
    public static String createPublishRequestJson(String sourceContentsId, String uuid, RefType refType) throws IOException {
        PublishRequest request = new PublishRequest();
        // The origin contents id is sent only for coloring; other ref types leave it unset.
        if (RefType.COLORING.equals(refType)) {
            request.setOrginContentsId(sourceContentsId);
        }
        request.setUuid(uuid);
        return (new ObjectMapper()).writeValueAsString(request);
    }
}
