package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * コンテンツレスポンス
 *
 */
public class ContentResponse {
    /**
     * body holds the page of products. code is kept as sent, as a String.
     */
    @SerializedName("body")
    @Expose
    private ContentResponseBody body;
    @SerializedName("code")
    @Expose
    private String code;

    /**
     * @return The body
     */
    public ContentResponseBody getBody() {
        return body;
    }

    /**
     * @param body The body
     */
    public void setBody(ContentResponseBody body) {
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
