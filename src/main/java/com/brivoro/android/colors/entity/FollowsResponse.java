/*
 * Gson envelope for a follows reply, where the body key maps to a FollowsResponseBody and code
 * holds the result code as a String. Both fields stay null when their keys are missing from the
 * JSON.
 */
package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FollowsResponse {

    @SerializedName("body")
    @Expose
    private FollowsResponseBody body;
    @SerializedName("code")
    @Expose
    private String code;

    public FollowsResponseBody getBody() {
        return body;
    }

    public String getCode() {
        return code;
    }

    public void setBody(FollowsResponseBody body) {
        this.body = body;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
