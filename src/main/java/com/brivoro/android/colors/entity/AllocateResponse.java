package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of POST auth-api/v1/allocate/: the body with the new visitor id.
 */
public class AllocateResponse {

    @SerializedName("body")
    @Expose
    private AllocateResponseBody body;

    public AllocateResponseBody getBody() {
        return body;
    }
}
