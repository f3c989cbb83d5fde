/*
 * Fetches the status of one upload from the server on a background thread and reports it to a
 * listener on the main thread. doInBackground passes the params to runStatusCheck, which casts
 * them and calls requestUploadStatus. That method sends the request with OkHttp, parses the body
 * into UploadDetailResponse, and returns the status text, or null after setting errorMessage.
 * onPostExecute then hands the result to deliverResult, which calls onSuccess or onError.
 */
package com.brivoro.android.colors.api;

import okhttp3.Response;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.brivoro.android.colors.ColoringApp;
import com.brivoro.android.colors.R;
import com.brivoro.android.colors.entity.UploadDetailResponse;
import com.brivoro.android.colors.util.ApiRequests;
import com.brivoro.android.colors.util.AppObjectMapper;

import java.io.IOException;

/**
 * This is a raw AsyncTask. params[0] must be a Context and params[1] the upload path string, or
 * the casts in runStatusCheck throw on the background thread.
 */
public class UploadStatusTask extends AsyncTask {
    private static final String TAG = "i";

    public interface StatusListener {
        void onSuccess(String result);

        void onError(String errorMessage);
    }

    /**
     * Written by requestUploadStatus on the background thread and read by deliverResult on the
     * main thread. It is only meaningful when the result is null.
     */
    private String errorMessage;

    public UploadStatusTask(StatusListener listener) {
        this.listener = listener;
    }

    private StatusListener listener;

    /**
     * Returns the upload status as a string, or null with errorMessage set. For example, uploadId
     * "abc" requests baseUrl + "/upload-api/v1/abc/".
     */
    private String requestUploadStatus(Context context, String uploadId) {
        String baseUrl = ColoringApp.getBaseUrl();
        String url = baseUrl + "/upload-api/v1/" + uploadId + "/";
        OkHttpClient client = new OkHttpClient();
        Response response;

        try {
            String json = ApiRequests.emptyBodyJson();
            Request request = ApiRequests.buildRequest(context, url, json);
            Log.d(TAG, url);
            Log.d(TAG, request.headers().toString());
            Log.d(TAG, json);
            // execute() blocks until the server answers, so this method may only run from
            // doInBackground.
            response = client.newCall(request).execute();

            // if not success
            if (!response.isSuccessful()) {
                // For a non-2xx status, the message read from the response by ApiRequests goes to
                // the listener instead of the generic communication error.
                errorMessage = ApiRequests.parseErrorMessage(context, response);
                return null;
            }

        } catch (NullPointerException e) {
            errorMessage = context.getString(R.string.communication_error);
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            errorMessage = context.getString(R.string.communication_error);
            e.printStackTrace();
            return null;
        }

        try {
            // OkHttp lets the body string be read only once, so it is kept in a variable and
            // reused for both the log and the parse.
            String bodyString = response.body().string();

            Log.d(TAG, bodyString);

            AppObjectMapper objectMapper = new AppObjectMapper();
            UploadDetailResponse processResponse =
                    objectMapper.readValue(bodyString, UploadDetailResponse.class);

            // Any code not starting with "S" is passed on as it stands. For example, "E500005"
            // reaches onError as that raw code, not as a localized text.
            if (processResponse.getCode().startsWith("S")) {
                // Success
                return processResponse.getBody().getStatus().toString();
            } else {
                errorMessage = processResponse.getCode();
                return null;
            }

        } catch (JsonParseException e) {
            errorMessage = context.getString(R.string.communication_error);
            e.printStackTrace();
            return null;
        } catch (JsonMappingException e) {
            errorMessage = context.getString(R.string.communication_error);
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            errorMessage = context.getString(R.string.communication_error);
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runStatusCheck(params);
    }

    protected String runStatusCheck(Object... params) {
        return requestUploadStatus((Context) params[0], (String) params[1]);
    }


    @Override
    protected void onCancelled() {
        // Clearing the listener makes deliverResult return early, so a cancelled task never calls
        // back.
        listener = null;
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((String) o);
    }

    protected void deliverResult(String result) {
        // The listener is null after onCancelled, or if none was given to the constructor.
        if (listener == null) {
            return;
        }
        if (result != null) {
            listener.onSuccess(result);
        } else {
            listener.onError(errorMessage);
        }
    }

}
