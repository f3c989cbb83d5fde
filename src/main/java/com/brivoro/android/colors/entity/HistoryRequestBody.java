/*
 * Wraps a list of History items so they go out under a single histories key; the list is held by
 * reference, so later changes to it show in the body.
 */
package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Request of PUT pub-api/v1/histories/: {"histories":[{"product_id":"..."}]}.
 */
public class HistoryRequestBody {

    @SerializedName("histories")
    @Expose
    private List<History> histories;

    public HistoryRequestBody(List<History> histories) {
        this.histories = histories;
    }
}
