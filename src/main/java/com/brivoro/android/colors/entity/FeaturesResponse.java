package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 目玉商品レスポンス
 *
 */
public class FeaturesResponse {
    /**
     * Same shape as ContentResponse, but with a FeaturesResponseBody body.
     */
    @SerializedName("body")
    @Expose
    private FeaturesResponseBody body;
    @SerializedName("code")
    @Expose
    private String code;

    /**
     * @return The body
     */
    public FeaturesResponseBody getBody() {
        return body;
    }

    /**
     * @param body The body
     */
    public void setBody(FeaturesResponseBody body) {
        this.body = body;
    }

    /**
     * @return The code
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code The code
     */
    public void setCode(String code) {
        this.code = code;
    }
}
