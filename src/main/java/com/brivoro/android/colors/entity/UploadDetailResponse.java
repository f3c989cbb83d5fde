package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson envelope whose body is an UploadDetailResponseBody. code is the string result code.
 */
public class UploadDetailResponse {

    @SerializedName("body")
    @Expose
    private UploadDetailResponseBody body;
    @SerializedName("code")
    @Expose
    private String code;

    public UploadDetailResponseBody getBody() {
        return body;
    }

    public String getCode() {
        return code;
    }

    public void setBody(UploadDetailResponseBody body) {
        this.body = body;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
