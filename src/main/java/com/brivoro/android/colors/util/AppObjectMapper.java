/*
 * Sets up a Jackson mapper that writes dates as ISO 8601 text instead of timestamps and maps enums
 * to and from their toString values. It ignores unknown JSON properties and sends every String
 * value through StringDeserializer, so empty strings read back as null.
 */
package com.brivoro.android.colors.util;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.util.ISO8601DateFormat;

public class AppObjectMapper extends ObjectMapper {

    public AppObjectMapper() {
        // 日付をタイムスタンプにしない
        configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);

        // EnumをtoString()の値で処理する
        configure(SerializationFeature.WRITE_ENUMS_USING_TO_STRING, true);
        configure(DeserializationFeature.READ_ENUMS_USING_TO_STRING, true);

        // 想定外のプロパティが含まれていても失敗にしない
        configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        // フォーマットはISO8601にする
        setDateFormat(new ISO8601DateFormat());

        StringDeserializer stringDeserializer = new StringDeserializer();
        SimpleModule simpleModule = new SimpleModule(
                "StringDeserializerModule",
                new Version(1, 0, 0, null));
        // The raw Class cast is needed because StringDeserializer is typed on Object rather than
        // String.
        simpleModule.addDeserializer((Class) String.class, stringDeserializer);
        registerModule(simpleModule);

    }
}
