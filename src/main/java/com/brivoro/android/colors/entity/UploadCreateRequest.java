/*
 * Gson request wrapper that nests an UploadCreateRequestBody under the key body; with default Gson
 * settings a null body is left out of the JSON.
 */
package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadCreateRequest {

    @SerializedName("body")
    @Expose
    private UploadCreateRequestBody body;

    public UploadCreateRequestBody getBody() {
        return body;
    }

    public void setBody(UploadCreateRequestBody body) {
        this.body = body;
    }
}
