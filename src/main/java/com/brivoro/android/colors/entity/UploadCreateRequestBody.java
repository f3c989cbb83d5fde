/*
 * Gson request body describing a file to upload: the referenced id and type, the content type, the
 * size and the md5.
 */
package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brivoro.android.colors.enums.RefType;

public class UploadCreateRequestBody {

    /**
     * The Java field is userId, but it is sent under the key refId.
     */
    @SerializedName("refId")
    @Expose
    private String userId;
    @SerializedName("refType")
    @Expose
    private String refType;
    @SerializedName("contentType")
    @Expose
    private String contentType;
    @SerializedName("size")
    @Expose
    private Long size;
    @SerializedName("md5")
    @Expose
    private String md5;

    public String getContentType() {
        return contentType;
    }

    public String getMd5() {
        return md5;
    }

    public String getRefType() {
        return refType;
    }

    public Long getSize() {
        return size;
    }

    public String getUserId() {
        return userId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Stores the string returned by the enum's getValue(), so the setter takes a RefType while the
     * getter returns a String. Passing null throws NullPointerException.
     */
    public void setRefType(RefType type) {
        this.refType = type.getValue();
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
