/*
 * Jackson-mapped description of a file upload: property name, target URL, form data and id. Known
 * keys map to the four fields, and unknown keys are collected into additionalProperties on read
 * and written back as top-level keys. Nulls are omitted on write. equals, hashCode and toString
 * work by reflection over every field, the extra-key map included.
 */
package com.brivoro.android.colors.entity;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * NON_NULL drops any null field from the output, so an unset url or uuid leaves no key at all.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "filePropertyName",
    "url",
    "formData",
    "uuid"
})
public class FileUploadInfo {

    @JsonProperty("filePropertyName")
    private String filePropertyName;
    // Bound as java.net.URI, so a value that is not a valid URI fails deserialization.
    @JsonProperty("url")
    private URI url;
    @JsonProperty("formData")
    private FormData formData;
    @JsonProperty("uuid")
    private String uuid;
    // Skipped as a normal property; filled only through setAdditionalProperty.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The filePropertyName
     */
    @JsonProperty("filePropertyName")
    public String getFilePropertyName() {
        return filePropertyName;
    }

    /**
     * @param filePropertyName The filePropertyName
     */
    @JsonProperty("filePropertyName")
    public void setFilePropertyName(String filePropertyName) {
        this.filePropertyName = filePropertyName;
    }

    /**
     * @return The url
     */
    @JsonProperty("url")
    public URI getUrl() {
        return url;
    }

    /**
     * @param url The url
     */
    @JsonProperty("url")
    public void setUrl(URI url) {
        this.url = url;
    }

    /**
     * @return The formData
     */
    @JsonProperty("formData")
    public FormData getFormData() {
        return formData;
    }

    /**
     * @param formData The formData
     */
    @JsonProperty("formData")
    public void setFormData(FormData formData) {
        this.formData = formData;
    }

    /**
     * @return The uuid
     */
    @JsonProperty("uuid")
    public String getUuid() {
        return uuid;
    }

    /**
     * @param uuid The uuid
     */
    @JsonProperty("uuid")
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, so a caller's changes show up in later serialization and equality
        // checks.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated name replaces the earlier value.
        this.additionalProperties.put(name, value);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @Override
    public int hashCode() {
        // The hash covers the extra-key map too, so adding a property changes it while the
        // instance may sit in a hash set or serve as a map key.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
