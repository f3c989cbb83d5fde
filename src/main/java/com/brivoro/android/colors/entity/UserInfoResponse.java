/*
 * Wraps a response envelope in which a "code" string travels beside a "body" object that Gson
 * fills into UserInfoResponseBody. Neither is checked, so a failed or partial response can leave
 * body null.
 */
package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfoResponse {

    @SerializedName("body")
    @Expose
    private UserInfoResponseBody body;

    @SerializedName("code")
    @Expose
    private String code;

    public UserInfoResponseBody getBody() {
        return body;
    }

    public String getCode() {
        return code;
    }

    public void setBody(UserInfoResponseBody body) {
        this.body = body;
    }

    public void setCode(String code) {
        this.code = code;
    }


}
