package com.q1.sdk.utils;

import java.util.Date;

/**
 * Times the SDK sends: the Unix time in seconds for requests and logs, the current date for the
 * analytics properties.
 */
public class TimeUtils {

    public static long getNowTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    public static Date currentTime() {
        return new Date();
    }
}
