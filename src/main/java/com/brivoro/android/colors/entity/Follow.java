package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * フォローユーザー
 *
 */
public class Follow implements Serializable {
    /**
     * Fields stay null when the JSON omits them.
     */
    @SerializedName("avatar_image")
    @Expose
    private ProductImage avatarImage;
    @SerializedName("crown_word")
    @Expose
    private String crownWord;
    @SerializedName("handle_name")
    @Expose
    private String handleName;
    /**
     * id is a String here, while Author holds a Long.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("job_type")
    @Expose
    private String jobType;
    /**
     * Kept apart from job_type. Nothing here derives one from the other.
     */
    @SerializedName("job_type_label")
    @Expose
    private String jobTypeLabel;
    @SerializedName("name")
    @Expose
    private String name;

    /**
     * @return The avatarImage
     */
    public ProductImage getAvatarImage() {
        return avatarImage;
    }

    /**
     * @param avatarImage The avatar_image
     */
    public void setAvatarImage(ProductImage avatarImage) {
        this.avatarImage = avatarImage;
    }

    /**
     * @return The crownWord
     */
    public String getCrownWord() {
        return crownWord;
    }

    /**
     * @param crownWord The crown_word
     */
    public void setCrownWord(String crownWord) {
        this.crownWord = crownWord;
    }

    /**
     * @return The handleName
     */
    public String getHandleName() {
        return handleName;
    }

    /**
     * @param handleName The handle_name
     */
    public void setHandleName(String handleName) {
        this.handleName = handleName;
    }

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The jobType
     */
    public String getJobType() {
        return jobType;
    }

    /**
     * @param jobType The job_type
     */
    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    /**
     * @return The jobTypeLabel
     */
    public String getJobTypeLabel() {
        return jobTypeLabel;
    }

    /**
     * @param jobTypeLabel The job_type_label
     */
    public void setJobTypeLabel(String jobTypeLabel) {
        this.jobTypeLabel = jobTypeLabel;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

}
