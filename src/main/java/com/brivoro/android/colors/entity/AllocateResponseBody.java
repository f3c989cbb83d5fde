package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The visitor id the server allocated, sent back as the X-Brivoro-Visitor-Key header.
 */
public class AllocateResponseBody {

    @SerializedName("visitor_id")
    @Expose
    private String visitorId;

    public String getVisitorId() {
        return visitorId;
    }
}
