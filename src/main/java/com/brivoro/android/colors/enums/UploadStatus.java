/*
 * Names the stages of an upload's processing by the exact strings used in JSON. Gson, through
 * @SerializedName, and Jackson, through @JsonValue and @JsonCreator, read and write the same
 * camelCase text. getValue and toString return that text, and fromValue maps it back through a
 * table built once at class load.
 */
package com.brivoro.android.colors.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * uploadStatus enumeration
 * 
 * <ul>
 * <li>
 * uploading<br>
 * Upload中の状態
 * </ul>
 * <ul>
 * <li>
 * rejected
 * </ul>
 * <ul>
 * <li>
 * waitProcess<br>
 * 画像処理がキューイング中の状態
 * </ul>
 * <ul>
 * <li>
 * processing<br>
 * 画像処理中の状態
 * </ul>
 * <ul>
 * <li>
 * processRejected<br>
 * 画像処理に失敗した状態
 * </ul>
 * <ul>
 * <li>
 * ready
 * </ul>
 * <ul>
 * <li>
 * expired
 * </ul> 
 * 
 */
public enum UploadStatus {

    /**
     * upload.entity.uploadStatus=uploading
     */
    @SerializedName("uploading")
    UPLOADING("uploading"),
    /**
     * upload.entity.uploadStatus=rejected
     */
    @SerializedName("rejected")
    REJECTED("rejected"),
    /**
     * upload.entity.uploadStatus=waitProcess
     */
    @SerializedName("waitProcess")
    WAIT_PROCESS("waitProcess"),
    /**
     * upload.entity.uploadStatus=processing
     */
    @SerializedName("processing")
    PROCESSING("processing"),
    /**
     * upload.entity.uploadStatus=processRejected
     */
    @SerializedName("processRejected")
    PROCESS_REJECTED("processRejected"),
    /**
     * upload.entity.uploadStatus=ready
     */
    @SerializedName("ready")
    READY("ready"),
    /**
     * upload.entity.uploadStatus=expired
     */
    @SerializedName("expired")
    EXPIRED("expired");

    private String value;
    /**
     * Holds one entry per constant, keyed by its string. The static block fills it after all seven
     * constants exist, which the constructor could not do.
     */
    private static Map<String, UploadStatus> constants =
            new HashMap<String, UploadStatus>();

    static {
        for (UploadStatus c : UploadStatus.values()) {
            constants.put(c.value, c);
        }
    }

    private UploadStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Overriding toString makes String.valueOf and string concatenation print the JSON text, for
     * example "ready", instead of the constant name READY.
     */
    @JsonValue
    @Override
    public String toString() {
        return this.value;
    }

    @JsonCreator
    public static UploadStatus fromValue(String value) {
        // Strict lookup: "waitProcess" gives WAIT_PROCESS, while "wait_process", "WAITPROCESS" or
        // null throw IllegalArgumentException with the rejected value as message.
        UploadStatus constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }
}
