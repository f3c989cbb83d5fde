/*
 * Holds one product id for the history request; with no getters, it is only ever written out,
 * never read back.
 */
package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One viewed product, sent with PUT pub-api/v1/histories/.
 */
public class History {

    @SerializedName("product_id")
    @Expose
    private String productId;

    /**
     * The id is stored as given; nothing here checks it for null or empty.
     */
    public History(String productId) {
        this.productId = productId;
    }
}
