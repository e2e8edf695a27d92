/*
 * Built through Builder. Then init(Context) hands the application context to MetaUtils and SpUtils
 * and sets the level of CommLogUtils. SpUtils keeps its preferences in a static field that stays
 * null until this runs, so init must come before any SpUtils read or write.
 */
package com.q1.common;

import android.content.Context;

import com.q1.common.log.Logger;
import com.q1.common.util.CommLogUtils;
import com.q1.common.util.MetaUtils;
import com.q1.common.util.SpUtils;

/**
 * Entry point of the common library: init(Context) readies meta-data, preferences and the
 * level of the library's own log.
 */
public class AndroidLibrary {

    private final int mLogLevel;

    private AndroidLibrary(Builder builder) {
        this.mLogLevel = builder.logLevel;
    }

    public void init(Context context) {
        // Only the application context is passed on, so the static utilities never hold an
        // Activity.
        Context appContext = context.getApplicationContext();
        MetaUtils.init(appContext);
        SpUtils.init(appContext);
        CommLogUtils.setLogLevel(mLogLevel);
    }

    public static class Builder {
        /**
         * Debug unless logLevel is called.
         */
        private int logLevel = Logger.LOG_LEVEL_DEBUG;

        /**
         * Minimum Logcat level of the "Q1COMMON" log, one of Logger.LOG_LEVEL_*.
         */
        public Builder logLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public AndroidLibrary build() {
            return new AndroidLibrary(this);
        }
    }
}
