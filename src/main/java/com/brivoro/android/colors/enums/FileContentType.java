/*
 * Binds each supported file content type to its MIME string for Jackson. toString, marked
 * @JsonValue, writes the string, and fromValue, marked @JsonCreator, turns it back into a
 * constant. The lookup goes through a table built once when the class loads.
 */
package com.brivoro.android.colors.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum FileContentType {

    IMAGE_BMP("image/bmp"),
    IMAGE_GIF("image/gif"),
    IMAGE_JPEG("image/jpeg"),
    IMAGE_PNG("image/png"),
    IMAGE_SVG_XML("image/svg+xml"),
    IMAGE_SVG_XML_CHARSET_UTF_8("image/svg+xml;charset=utf-8"),
    IMAGE_TIFF("image/tiff"),
    IMAGE_VND_ADOBE_PHOTOSHOP("image/vnd.adobe.photoshop"),
    IMAGE_VND_FIREALPACA("image/vnd.firealpaca"),
    IMAGE_VND_BRIVORO_DRAFTCOMICITEM("image/vnd.brivoro.draftcomicitem"),
    IMAGE_VND_MICROSOFT_ICON("image/vnd.microsoft.icon"),
    APPLICATION_PDF("application/pdf");

    private final String value;
    private static Map<String, FileContentType> constants = new HashMap<String, FileContentType>();

    /**
     * The table is filled here rather than in the constructor because enum constants are built
     * before the static map field is initialised, so the constructor would see it null.
     */
    static
    {
        for (FileContentType c: FileContentType.values()) {
            constants.put(c.value, c);
        }
    }

    private FileContentType(String value) {
        this.value = value;
    }

    @JsonValue
    @Override
    public String toString() {
        return this.value;
    }

    @JsonCreator
    public static FileContentType fromValue(String value) {
        // Exact, case-sensitive match: "image/png" gives IMAGE_PNG, but "image/PNG" or a null
        // value finds nothing and throws IllegalArgumentException.
        FileContentType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
