/*
 * Lists the two reference kinds under lowercase string values that both JSON libraries in use
 * agree on. Gson maps them through @SerializedName, and Jackson through @JsonValue on toString and
 * @JsonCreator on fromValue.
 */
package com.brivoro.android.colors.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * RefType enumeration
 * 
 * <p>
 * Line Art or Coloring,
 * 
 */
public enum RefType {

    /** ネーム. */
    @SerializedName("line_art")
    LINE_ART("line_art"),

    /** カラー. */
    @SerializedName("coloring")
    COLORING("coloring");

    private String value;
    /**
     * Value-to-constant table filled once at class load; the constructor cannot populate it
     * because it runs before this field is initialised.
     */
    private static Map<String, RefType> constants =
            new HashMap<String, RefType>();

    static {
        for (RefType c : RefType.values()) {
            constants.put(c.value, c);
        }
    }

    private RefType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @JsonValue
    @Override
    public String toString() {
        return this.value;
    }

    @JsonCreator
    public static RefType fromValue(String value) {
        // Unlike the int-coded enums here, an unmatched value such as "Coloring" throws
        // IllegalArgumentException carrying that value instead of falling back.
        RefType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }
}
