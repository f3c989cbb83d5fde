/*
 * Holds the details of one upload as the upload status request returns them: the stored file's
 * content type, size, url and md5, its processing status and verify result, what it refers to, and
 * its ids. UploadStatusTask takes the status from it and passes status.toString() to its listener
 * as the result. Every field is a boxed or reference type, so a key missing from the response
 * leaves that field null.
 */
package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brivoro.android.colors.enums.RefType;
import com.brivoro.android.colors.enums.UploadStatus;

public class UploadDetailResponseBody {

    /**
     * Kept as a raw string and not mapped to an enum.
     */
    @SerializedName("verifyResult")
    @Expose
    private String verifyResult;
    @SerializedName("contentType")
    @Expose
    private String contentType;
    /**
     * Size is a Long and not a long, so an absent size stays null and getSize() can return null;
     * unbox it with care.
     */
    @SerializedName("size")
    @Expose
    private Long size;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("status")
    @Expose
    private UploadStatus status;
    /**
     * The md5 is kept exactly as the server sends it; nothing here checks its length or format.
     */
    @SerializedName("md5")
    @Expose
    private String md5;
    /**
     * Read here as the RefType enum, while the create request sends its string value.
     */
    @SerializedName("refType")
    @Expose
    private RefType refType;
    /**
     * refId is read as a Long, although the create request sends it as a String. A non-numeric
     * value makes Gson throw JsonSyntaxException.
     */
    @SerializedName("refId")
    @Expose
    private Long userId;
    /**
     * The id is a Long and the uuid a String; both come from the response, and nothing here links
     * one to the other.
     */
    @SerializedName("id")
    @Expose
    private Long id;
    @SerializedName("uuid")
    @Expose
    private String uuid;

    public String getContentType() {
        return contentType;
    }

    public Long getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }

    public RefType getRefType() {
        return refType;
    }

    public Long getSize() {
        return size;
    }

    public UploadStatus getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the value stored under the refId key; the field and accessor names differ from that
     * JSON key.
     */
    public Long getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVerifyResult() {
        return verifyResult;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setRefType(RefType refType) {
        this.refType = refType;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setStatus(UploadStatus status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVerifyResult(String verifyResult) {
        this.verifyResult = verifyResult;
    }
}
