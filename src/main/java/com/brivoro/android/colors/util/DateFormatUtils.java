package com.brivoro.android.colors.util;

import com.fasterxml.jackson.databind.util.ISO8601DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateFormatUtils {

    /**
     * Shows an ISO 8601 date from the server as "yyyy/MM/dd HH:mm" in the device time zone, like
     * the local works' dates. A null or unreadable date is returned as it is.
     */
    public static String formatDate(String isoDate) {
        if (isoDate == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new ISO8601DateFormat().parse(isoDate));
        } catch (ParseException e) {
            return isoDate;
        }
    }
}
