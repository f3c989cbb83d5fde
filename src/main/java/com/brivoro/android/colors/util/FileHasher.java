package com.brivoro.android.colors.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Names and checksums for uploaded files.
 */
public class FileHasher {

    /**
     * A new random name for each upload, without extension.
     */
    public static String generateName() {
        return UUID.randomUUID().toString();
    }

    /**
     * MD5 of the bytes as 32 lower-case hex digits.
     */
    public static String hash(byte[] data) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
