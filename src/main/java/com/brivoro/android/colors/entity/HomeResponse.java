/*
 * Gson envelope for the home reply: body holds a HomeResponseBody and code the result code.
 * Serializing an instance with java.io also writes the body, which implements Serializable as
 * well.
 */
package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomeResponse implements Serializable{

    @SerializedName("body")
    @Expose
    private HomeResponseBody body;
    @SerializedName("code")
    @Expose
    private String code;

    public HomeResponseBody getBody() {
        return body;
    }

    public String getCode() {
        return code;
    }

    public void setBody(HomeResponseBody body) {
        this.body = body;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
