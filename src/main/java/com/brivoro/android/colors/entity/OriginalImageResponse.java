/*
 * Gson envelope whose body describes an original image and whose code carries the result code as a
 * String. The fields are public, so callers can read them directly as well as through the getters.
 */
package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OriginalImageResponse {

    @SerializedName("body")
    @Expose
    public OriginalImageResponseBody body;
    @SerializedName("code")
    @Expose
    public String code;

    public OriginalImageResponseBody getBody() {
        return body;
    }

    public String getCode() {
        return code;
    }

    public void setBody(OriginalImageResponseBody body) {
        this.body = body;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
