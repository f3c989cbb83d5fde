/*
 * Carries the profile fields found under a response's "body" key, with the same eight JSON keys
 * and types as UserInfo, each read and written through unchecked getters and setters.
 */
package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Unlike UserInfo it does not implement Serializable, so it cannot itself go through Java
 * serialization; UserInfo holds the same fields in a Serializable form.
 */
public class UserInfoResponseBody {

    /**
     * Nested object that Gson maps to ProductImage; it stays null when the key is missing or the
     * JSON value is null.
     */
    @SerializedName("avatar_image")
    @Expose
    private ProductImage avatarImage;

    @SerializedName("crown_word")
    @Expose
    private String crownWord;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("handle_name")
    @Expose
    private String handleName;

    @SerializedName("id")
    @Expose
    private String id;

    /**
     * A String, not a boolean: Gson copies the JSON text as it is, so any check of the follow
     * state has to compare strings.
     */
    @SerializedName("is_follow")
    @Expose
    private String isFollow;

    @SerializedName("job_type")
    @Expose
    private String jobType;

    @SerializedName("job_type_label")
    @Expose
    private String jobTypeLabel;

    public ProductImage getAvatarImage() {
        return avatarImage;
    }

    public String getCrownWord() {
        return crownWord;
    }

    public String getDescription() {
        return description;
    }

    public String getHandleName() {
        return handleName;
    }

    public String getId() {
        return id;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public String getJobType() {
        return jobType;
    }

    public String getJobTypeLabel() {
        return jobTypeLabel;
    }

    public void setAvatarImage(ProductImage avatarImage) {
        this.avatarImage = avatarImage;
    }

    public void setCrownWord(String crownWord) {
        this.crownWord = crownWord;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHandleName(String handleName) {
        this.handleName = handleName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public void setJobTypeLabel(String jobTypeLabel) {
        this.jobTypeLabel = jobTypeLabel;
    }

}
