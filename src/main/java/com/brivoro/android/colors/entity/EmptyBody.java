/*
 * Request body that Gson writes as an object whose body is an empty map.
 */
package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Empty Body
 *
 */
public class EmptyBody {
    @SerializedName("body")
    @Expose
    private Map body = new HashMap();
}
