/*
 * Gson model of a publish reply, holding a result string, messages as a single String rather than
 * a list, and a contentsId. Each field is null when its key is absent, and none is typed beyond
 * String, so no parsing of result happens here.
 */
package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PublishResponse {

    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("messages")
    @Expose
    private String messages;
    @SerializedName("contentsId")
    @Expose
    private String contentsId;

    public String getContentsId() {
        return contentsId;
    }

    public String getMessages() {
        return messages;
    }

    public String getResult() {
        return result;
    }

    public void setContentsId(String contentsId) {
        this.contentsId = contentsId;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
