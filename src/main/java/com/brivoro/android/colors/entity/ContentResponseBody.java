/*
 * Paged list of products from a content response, with the total count, the page count and the
 * current page.
 */
package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentResponseBody {
    /**
     * Starts null, so it stays null when the key is absent, and callers must check it before
     * iterating.
     */
    @SerializedName("contents")
    @Expose
    private List<Product> contents = null;
    /**
     * Boxed Longs: count, numPages and page are each null when their key is missing, so unboxing
     * them can throw.
     */
    @SerializedName("count")
    @Expose
    private Long count;
    @SerializedName("num_pages")
    @Expose
    private Long numPages;
    @SerializedName("page")
    @Expose
    private Long page;

    /**
     * @return The contents
     */
    public List<Product> getContents() {
        return contents;
    }

    /**
     * @param contents The contents
     */
    public void setContents(List<Product> contents) {
        this.contents = contents;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    /**
     * @return The numPages
     */
    public Long getNumPages() {
        return numPages;
    }

    /**
     * @param numPages The num_pages
     */
    public void setNumPages(Long numPages) {
        this.numPages = numPages;
    }

    /**
     * @return The page
     */
    public Long getPage() {
        return page;
    }

    /**
     * @param page The page
     */
    public void setPage(Long page) {
        this.page = page;
    }
}
