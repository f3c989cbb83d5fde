/*
 * Turns a failed API call into one error value. A transport failure gets code -1 and a message
 * that is "Timeout Error" for a socket timeout and "Network Error" otherwise. An HTTP error takes
 * the status code and message from the response and then tries to parse a JSON error body.
 * toString joins all four fields.
 */
package com.brivoro.android.colors.api;

import com.google.gson.Gson;
import com.brivoro.android.colors.entity.ErrorBody;

import java.net.SocketTimeoutException;

import retrofit2.Response;

public class ApiError {

    private final String message;
    private final int code;
    private String bodyCode;
    private String bodyMessage;

    public ApiError(Throwable t) {
        code = -1;
        this.message = (t instanceof SocketTimeoutException) ? "Timeout Error" : "Network Error";
    }

    public ApiError(Response res) {
        this.code = res.code();
        this.message = res.message();
        // If reading or parsing the error body fails for any reason (missing body, malformed
        // JSON), the exception is swallowed and bodyCode and bodyMessage stay null.
        try {
            String errBody = res.errorBody().string();
            Gson gson = new Gson();
            ErrorBody err = gson.fromJson(errBody, ErrorBody.class);
            this.bodyCode = err.getCode();
            this.bodyMessage = err.getMessage();
        } catch (Exception e) {
            // Do nothing.
        }
    }

    @Override
    public String toString() {
        return "code:" + code + ", message:" + message + ", body_code:" + bodyCode + ", body_message:" + bodyMessage;
    }
}
