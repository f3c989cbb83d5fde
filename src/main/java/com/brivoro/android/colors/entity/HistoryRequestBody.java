package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request of PUT pub-api/v1/histories/: {"body":{"histories":[{"product_id":"..."}]}}.
 */
public class HistoryRequestBody {

    @SerializedName("body")
    @Expose
    private Map<String, List<History>> body = new HashMap<>();

    public HistoryRequestBody(List<History> histories) {
        body.put("histories", histories);
    }
}
