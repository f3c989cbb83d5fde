/*
 * Holds the form fields a client posts alongside a file upload, mapped for Gson through field
 * annotations and for Jackson through annotated getters and setters. The JSON keys contain
 * capitals and a hyphen that no Java field name can carry, so each accessor repeats its key in
 * @JsonProperty. Jackson reads and writes through those accessors, which lets the Java names
 * differ from the keys.
 */
package com.brivoro.android.colors.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Fixes the order in which Jackson writes the six properties: AWSAccessKeyId, key, policy,
 * success_action_status, Content-Type, signature. Without it Jackson would fall back to its
 * default ordering.
 */
@JsonPropertyOrder({
        "AWSAccessKeyId",
        "key",
        "policy",
        "success_action_status",
        "Content-Type",
        "signature"
})
public class FormData {

    @SerializedName("AWSAccessKeyId")
    @Expose private String awsAccessKeyId;
    @SerializedName("key")
    @Expose private String key;
    @SerializedName("policy")
    private String policy;
    @SerializedName("success_action_status")
    @Expose private String successActionStatus;
    @SerializedName("Content-Type")
    @Expose private String contentType;
    @SerializedName("signature")
    @Expose private String signature;

    // Getter and setter for each property carry the same @JsonProperty key, so renaming an
    // accessor is harmless as long as its annotation stays the same.
    @JsonProperty("AWSAccessKeyId")
    public String getAwsAccessKeyId() {
        return awsAccessKeyId;
    }

    @JsonProperty("Content-Type")
    public String getContentType() {
        return contentType;
    }

    @JsonProperty("key")
    public String getKey() {
        return key;
    }

    @JsonProperty("policy")
    public String getPolicy() {
        return policy;
    }

    @JsonProperty("signature")
    public String getSignature() {
        return signature;
    }

    @JsonProperty("success_action_status")
    public String getSuccessActionStatus() {
        return successActionStatus;
    }

    @JsonProperty("AWSAccessKeyId")
    public void setAwsAccessKeyId(String awsAccessKeyId) {
        this.awsAccessKeyId = awsAccessKeyId;
    }

    @JsonProperty("Content-Type")
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @JsonProperty("key")
    public void setKey(String key) {
        this.key = key;
    }

    @JsonProperty("policy")
    public void setPolicy(String policy) {
        this.policy = policy;
    }

    @JsonProperty("signature")
    public void setSignature(String signature) {
        this.signature = signature;
    }

    @JsonProperty("success_action_status")
    public void setSuccessActionStatus(String successActionStatus) {
        this.successActionStatus = successActionStatus;
    }
}
