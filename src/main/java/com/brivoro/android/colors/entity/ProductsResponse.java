/*
 * Gson envelope for a product list reply: body holds a paged ProductsResponseBody and code the
 * result code as a String. The public fields can also be read directly, without the getters.
 */
package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductsResponse {

    @SerializedName("body")
    @Expose
    public ProductsResponseBody body;
    @SerializedName("code")
    @Expose
    public String code;

    public ProductsResponseBody getBody() {
        return body;
    }

    public String getCode() {
        return code;
    }

    public void setBody(ProductsResponseBody body) {
        this.body = body;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
