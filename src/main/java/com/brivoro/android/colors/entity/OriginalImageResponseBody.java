/*
 * Gson model giving the width, height, size and url of an original image, read straight from JSON
 * keys of the same names.
 */
package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OriginalImageResponseBody {

    /**
     * The numbers are Long wrappers, so each is null when the JSON omits it. Unboxing such a null
     * into a long throws NullPointerException.
     */
    @SerializedName("width")
    @Expose
    public Long width;
    @SerializedName("height")
    @Expose
    public Long height;
    @SerializedName("size")
    @Expose
    public Long size;
    @SerializedName("url")
    @Expose
    public String url;

    public Long getHeight() {
        return height;
    }

    public Long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public Long getWidth() {
        return width;
    }

    public void setHeight(Long height) {
        this.height = height;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(Long width) {
        this.width = width;
    }
}
