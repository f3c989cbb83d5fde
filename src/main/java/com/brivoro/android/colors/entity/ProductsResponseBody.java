/*
 * Gson model of one page of contents, with count, page and num_pages. It keeps the raw
 * ColoringProductDto items and hands them out as Product objects.
 */
package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProductsResponseBody {

    @SerializedName("count")
    @Expose
    public Long count;
    @SerializedName("page")
    @Expose
    public Long page;
    @SerializedName("num_pages")
    @Expose
    public Long numPages;
    @SerializedName("contents")
    @Expose
    public List<ColoringProductDto> contents = new ArrayList<>();

    /**
     * Builds a new ArrayList on every call by running toProduct on each DTO in order, so changes
     * to the returned list leave contents untouched. Empty contents gives an empty list, and null
     * contents throws NullPointerException in the loop. The setter takes DTOs while this getter
     * returns Products.
     */
    public List<Product> getContents() {
        ArrayList<Product> contentsList = new ArrayList<>();
        for(ColoringProductDto product: contents) {
            contentsList.add(product.toProduct());
        }
        return contentsList;
    }

    public Long getCount() {
        return count;
    }

    public Long getNumPages() {
        return numPages;
    }

    public Long getPage() {
        return page;
    }

    public void setContents(List<ColoringProductDto> contents) {
        this.contents = contents;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public void setNumPages(Long numPages) {
        this.numPages = numPages;
    }

    public void setPage(Long page) {
        this.page = page;
    }
}
