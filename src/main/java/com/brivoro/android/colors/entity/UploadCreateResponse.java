/*
 * Gson envelope for the reply to an upload-create request: body holds an UploadCreateResponseBody
 * and code the result code as a String. Missing keys leave these fields null.
 */
package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadCreateResponse {

    @SerializedName("body")
    @Expose
    private UploadCreateResponseBody body;
    @SerializedName("code")
    @Expose
    private String code;

    public UploadCreateResponseBody getBody() {
        return body;
    }

    public String getCode() {
        return code;
    }

    public void setBody(UploadCreateResponseBody body) {
        this.body = body;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
