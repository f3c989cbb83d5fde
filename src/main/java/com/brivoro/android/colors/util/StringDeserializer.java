/*
 * Reads a JSON value as a String for Jackson and returns null instead of an empty string. Both
 * deserialize entry points go through deserializeString. It handles plain strings, a one-element
 * array when UNWRAP_SINGLE_VALUE_ARRAYS is on, embedded objects, and any other scalar the parser
 * can render as text, and throws a mapping exception otherwise.
 */
package com.brivoro.android.colors.util;

import com.fasterxml.jackson.core.Base64Variants;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.annotation.JacksonStdImpl;
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer;
import com.fasterxml.jackson.databind.jsontype.TypeDeserializer;

import java.io.IOException;

/**
 * String deserializer that turns empty strings into null.
 */
@JacksonStdImpl
public final class StringDeserializer extends StdScalarDeserializer<Object> {

    public static final StringDeserializer INSTANCE = new StringDeserializer();

    public StringDeserializer() {
        // Passing String.class makes _valueClass name String in the mapping exception thrown at
        // the end of deserializeString.
        super(String.class);
    }

    public String deserializeString(JsonParser jp, DeserializationContext ctxt)
            throws IOException {
        JsonToken curr = jp.getCurrentToken();

        if (curr == JsonToken.VALUE_STRING) {
            // NOTE: empty strings are returned as null
            if (jp.getText().length() > 0) {
                return jp.getText();
            }
            // Only a zero-length string becomes null; whitespace such as " " is returned
            // unchanged.
            return null;
        } else if (curr == JsonToken.START_ARRAY && ctxt.isEnabled(DeserializationFeature.UNWRAP_SINGLE_VALUE_ARRAYS)) {
            jp.nextToken();

            // _parseString reads the single element, so ["a"] gives "a", while ["a","b"] fails at
            // the END_ARRAY check below.
            final String parsed = _parseString(jp, ctxt);

            if (jp.nextToken() != JsonToken.END_ARRAY) {
                throw ctxt.wrongTokenException(jp, JsonToken.END_ARRAY,
                        "Attempted to unwrap single value array for single 'String' value but there was more than a single value in the array");
            }
            return parsed;
        } else if (curr == JsonToken.VALUE_EMBEDDED_OBJECT) {
            final Object ob = jp.getEmbeddedObject();
            if (ob == null) {
                return null;
            }
            if (ob instanceof byte[]) {
                // Binary embedded values are encoded with Jackson's default Base64 variant, with
                // no line feeds.
                return Base64Variants.getDefaultVariant().encode((byte[]) ob, false);
            }
            // otherwise, try conversion using toString()...
            return ob.toString();
        } else {
            // Numbers and booleans end up here as their text, so 42 becomes "42"; an object, or an
            // array when unwrapping is off, gives null and falls through to the exception.
            String str = jp.getValueAsString();
            if (str != null) {
                return str;
            }
        }
        throw ctxt.mappingException(_valueClass, curr);
    }

    public String deserializeStringWithType(
            JsonParser jp, DeserializationContext ctxt, TypeDeserializer typeDeserializer)
            throws IOException {
        // The type deserializer is ignored, so no polymorphic type information is read for String
        // values.
        return deserializeString(jp, ctxt);
    }

    @Override
    public Object deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException, JsonProcessingException {
        return deserializeString(jp, ctxt);
    }

    @Override
    public Object deserializeWithType(JsonParser jp, DeserializationContext ctxt,
                                      TypeDeserializer typeDeserializer)
            throws IOException {
        return deserializeStringWithType(jp, ctxt, typeDeserializer);
    }
}
