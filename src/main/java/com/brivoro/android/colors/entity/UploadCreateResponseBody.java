/*
 * Gson model of the upload-create reply, holding the FormData fields to post with the file, a
 * filePropertyName, a uuid, a numeric id and a url.
 */
package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadCreateResponseBody {

    /**
     * A nested object whose own accessors carry Jackson annotations, so the same instance can also
     * be written out with Jackson in its fixed key order.
     */
    @SerializedName("formData")
    @Expose
    private FormData formData;
    @SerializedName("uuid")
    @Expose
    private String uuid;
    @SerializedName("filePropertyName")
    @Expose
    private String filePropertyName;
    /**
     * id is a Long while uuid is a String; PublishRequest carries a uuid field of the same name.
     */
    @SerializedName("id")
    @Expose
    private Long id;
    @SerializedName("url")
    @Expose
    private String url;

    public String getFilePropertyName() {
        return filePropertyName;
    }

    public FormData getFormData() {
        return formData;
    }

    public Long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getUuid() {
        return uuid;
    }

    public void setFilePropertyName(String filePropertyName) {
        this.filePropertyName = filePropertyName;
    }

    public void setFormData(FormData formData) {
        this.formData = formData;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
