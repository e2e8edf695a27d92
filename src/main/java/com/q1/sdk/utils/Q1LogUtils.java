/*
 * Wraps one shared Logger built in the static initializer, so every d, e, i and w call goes to the
 * same instance. Building it reads the log cache path and the log level from SdkController, so
 * SdkController must be ready before this class is first touched.
 */
package com.q1.sdk.utils;

import com.q1.common.log.Logger;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.core.SdkController;

public class Q1LogUtils {

    private static Logger sLogger;

    static {
        sLogger = generateLogger();
    }

    public static void d(Object msg) {
        sLogger.d(msg);
    }

    public static void e(Object msg) {
        sLogger.e(msg);
    }

    private static Logger generateLogger() {
        // Assigns the field and also returns it, so the static block's assignment stores the same
        // object twice.
        sLogger = new Logger.Builder()
                // 日志同时写本地
                .needDiskCache(true)
                // 日志缓存的位置
                .cacheFilePath(Q1Utils.getLogCachePath())
                // 生成日志的行数
                .maxCacheLine(CommConstants.SAVE_MAX_LOGCAT_LINE)
                // 日志的级别
                .level(SdkController.getInstance().getLogLevel())
                // 日志的标志
                .tag("Q1SDK")
                .build();

        return sLogger;
    }

    public static void i(Object msg) {
        sLogger.i(msg);
    }

    public static void w(Object msg) {
        sLogger.w(msg);
    }



}
