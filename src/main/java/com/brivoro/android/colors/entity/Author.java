package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * ColoringProductDto.toProduct builds one of these from its flat author fields.
 */
public class Author implements Serializable {
    @SerializedName("avatar_image")
    @Expose
    private ProductImage avatarImage;
    /**
     * id is a Long here, while Follow keeps its id as a String.
     */
    @SerializedName("id")
    @Expose
    private Long id;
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
     * @return The id
     */
    public Long getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(Long id) {
        this.id = id;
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
