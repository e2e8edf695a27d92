/*
 * Wraps one static Logger tagged Q1COMMON. The Logger is replaced whole when the level changes, so
 * lines logged before AndroidLibrary.init use whatever level Logger.Builder gives by default.
 */
package com.q1.common.util;

import com.q1.common.http.entity.HttpResponse;
import com.q1.common.log.Logger;

/**
 * The common library's own log, tag "Q1COMMON"; Logger.addCallback("Q1COMMON", ...) receives it.
 */
public class CommLogUtils {

    public static final String TAG = "Q1COMMON";

    private static Logger sLogger = new Logger.Builder().tag(TAG).build();

    /**
     * Rebuilds the log with the given minimum Logcat level (AndroidLibrary.init).
     */
    public static void setLogLevel(int level) {
        // A plain static write with no locking. Lines logged concurrently may still go through the
        // old Logger.
        sLogger = new Logger.Builder().tag(TAG).level(level).build();
    }

    public static void d(String msg) {
        sLogger.d(msg);
    }

    public static void logHttpResp(HttpResponse response) {
        // String concatenation prints unset fields as null, so a failed request shows body null
        // with its error, and a successful one shows error null.
        d("url: " + response.getUrl()
                + ", params: " + response.getParams()
                + ", code: " + response.getCode()
                + ", body: " + response.getBody()
                + ", error: " + response.getError());
    }
}
