/*
 * Gson request body pairing a uuid with an original content id sent under the key orginContentsId.
 * The key is fixed by @SerializedName, so renaming the Java field does not change what is sent.
 */
package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PublishRequest {

    @SerializedName("uuid")
    @Expose
    private String uuid;
    @SerializedName("orginContentsId")
    @Expose
    private String orginContentsId;

    public String getOrginContentsId() {
        return orginContentsId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setOrginContentsId(String orginContentsId) {
        this.orginContentsId = orginContentsId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
