package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson envelope whose body is an UploadDetailResponseBogy. code is the string result code.
 */
public class UploadDetailResponse {

    @SerializedName("body")
    @Expose
    private UploadDetailResponseBogy body;
    @SerializedName("code")
    @Expose
    private String code;

    public UploadDetailResponseBogy getBody() {
        return body;
    }

    public String getCode() {
        return code;
    }

    public void setBody(UploadDetailResponseBogy body) {
        this.body = body;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
