package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of POST auth-api/v1/allocate/: the result code and the body with the new visitor id.
 */
public class AllocateResponse {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("body")
    @Expose
    private AllocateResponseBody body;

    public String getCode() {
        return code;
    }

    public AllocateResponseBody getBody() {
        return body;
    }
}
