/*
 * Formats the current local time with milliseconds.
 */
package com.q1.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Local time now, e.g. "2024-05-01 13:04:05.123".
     */
    public static String getCurrentTime() {
        // A new formatter is built per call, because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII in any device locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
