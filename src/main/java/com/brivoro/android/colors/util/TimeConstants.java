package com.brivoro.android.colors.util;

/**
 * Collection of time defaults that should be used through the project.
 */
public class TimeConstants {

    /**
     * This is a boxed Long, so compare it with equals(), because == compares references.
     */
    public static final Long DEFAULT_TIMEOUT = 3000L;

}
