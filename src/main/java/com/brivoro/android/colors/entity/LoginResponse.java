/*
 * Gson envelope for the login reply: body holds a LoginResponseBody, code the result code as a
 * String, and message a text from the server. Any key missing from the JSON leaves its field null.
 */
package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("body")
    @Expose
    private LoginResponseBody body;
    @SerializedName("code")
    @Expose
    private String code;
    /**
     * message sits beside code at the top level of the reply, not inside body.
     */
    @SerializedName("message")
    @Expose
    private String message;

    public LoginResponseBody getBody() {
        return body;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setBody(LoginResponseBody body) {
        this.body = body;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
