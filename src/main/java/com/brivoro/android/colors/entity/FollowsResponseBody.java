/*
 * Gson model of one page of follows, holding the follows list along with the current page number
 * and the total page count.
 */
package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FollowsResponseBody {

    /**
     * follows starts as null, so a reply without this key makes getFollows return null rather than
     * an empty list.
     */
    @SerializedName("follows")
    @Expose
    private List<Follow> follows = null;
    /**
     * The value is read from the key num_pages; the Java name is singular, but the annotation
     * fixes the key, so renaming the field does not change it.
     */
    @SerializedName("num_pages")
    @Expose
    private Long numPage;
    @SerializedName("page")
    @Expose
    private Long page;

    public List<Follow> getFollows() {
        return follows;
    }

    public Long getNumPage() {
        return numPage;
    }

    public Long getPage() {
        return page;
    }

    public void setFollows(List<Follow> follows) {
        this.follows = follows;
    }

    public void setNumPage(Long numPage) {
        this.numPage = numPage;
    }

    public void setPage(Long page) {
        this.page = page;
    }
}
