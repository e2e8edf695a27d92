/*
 * Writes messages to Android's Logcat and, optionally, to a disk cache, with settings fixed by a
 * Builder. Each level method first calls log. log sends the message to Logcat only if its level
 * reaches the configured one, and when disk caching is on it passes a formatted line to a
 * CacheManager at every level. The method then forwards the text to any callback registered for
 * this logger's tag. Callbacks live in a static map keyed by tag, so every Logger with that tag
 * shares them, and addCallback or removeCallback can change them at any time.
 */
package com.q1.common.log;

import android.text.TextUtils;
import android.util.Log;

import com.q1.common.util.FileUtils;
import com.q1.common.util.TimeUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Logger {

    /**
     * Levels rise with severity; Logcat shows a message when its level is at least mLevel.
     */
    public static final int LOG_LEVEL_VERBOSE = 1;
    public static final int LOG_LEVEL_DEBUG = 2;
    public static final int LOG_LEVEL_INFO = 3;
    public static final int LOG_LEVEL_WARNING = 4;
    public static final int LOG_LEVEL_ERROR = 5;
    /**
     * Higher than every level, so it keeps all output out of Logcat while the disk cache and
     * callbacks still receive messages.
     */
    public static final int LOG_LEVEL_NONE = 1024;

    private int mLevel;
    private String mTag;
    private boolean mNeedDiskCache;
    private String mCacheFilePath;
    private CacheManager mCacheManager;

    private Logger(Builder builder) {
        this.mTag = builder.tag;
        this.mLevel = builder.level;
        this.mNeedDiskCache = builder.needDiskCache;
        this.mCacheFilePath = builder.cacheFilePath;
        // The cache manager exists only when disk caching is requested and a non-empty path is
        // given; without it, saveLog2File drops lines.
        if (mNeedDiskCache && !TextUtils.isEmpty(mCacheFilePath)) {
            mCacheManager = new CacheManager(builder.maxCacheLine, mCacheFilePath);
        }
        // A callback from the builder replaces any callback already registered under the same tag.
        if (builder.callback != null) {
            sCallbacks.put(mTag, builder.callback);
        }
    }

    /**
     * Static, so a registration outlives the Logger that made it and applies to every Logger with
     * that tag.
     */
    private static Map<String, Callback> sCallbacks = new HashMap<String, Callback>();

    public static void addCallback(String tag, Callback callback) {
        sCallbacks.put(tag, callback);
    }

    public static void removeCallback(String tag) {
        sCallbacks.remove(tag);
    }

    /**
     * Logcat output and disk saving are decided separately, and the level filter applies only to
     * Logcat.
     */
    private void log(int level, Object msg) {
        loggerInternal(level, msg);
        saveInternal(level, msg);
    }

    private void loggerInternal(int level, Object msg) {
        if (level < mLevel) {
            return;
        }
        switch (level) {
            case LOG_LEVEL_VERBOSE:
                Log.v(mTag, msg.toString());
                break;
            case LOG_LEVEL_DEBUG:
                Log.d(mTag, msg.toString());
                break;
            case LOG_LEVEL_INFO:
                Log.i(mTag, msg.toString());
                break;
            case LOG_LEVEL_WARNING:
                Log.w(mTag, msg.toString());
                break;
            case LOG_LEVEL_ERROR:
                Log.e(mTag, msg.toString());
                break;
        }
    }

    private void saveInternal(int level, Object msg) {
        // Disk saving ignores mLevel, so verbose lines are cached even when Logcat shows only
        // errors.
        if (mNeedDiskCache) {
            String logLevel = null;
            switch (level) {
                case LOG_LEVEL_VERBOSE:
                    logLevel = "V";
                    break;
                case LOG_LEVEL_DEBUG:
                    logLevel = "D";
                    break;
                case LOG_LEVEL_INFO:
                    logLevel = "I";
                    break;
                case LOG_LEVEL_WARNING:
                    logLevel = "W";
                    break;
                case LOG_LEVEL_ERROR:
                    logLevel = "E";
                    break;
                default:
                    logLevel = "default";
            }
            saveLog2File(mTag, logLevel, msg);
        }
    }

    /**
     * Creates the cache file again if it is missing and skips the line if that call gives null. A
     * saved line looks like "<time> D/Q1COMMON: hello", with the time text coming from TimeUtils.
     */
    private void saveLog2File(String logTag, String level, Object msg) {
        if (mCacheManager != null) {
            File cacheFile = FileUtils.createFileIfNotExists(mCacheFilePath);
            if (cacheFile != null) {
                String time = TimeUtils.getCurrentTime();
                StringBuilder line = new StringBuilder();
                line.append(time)
                        .append(" ")
                        .append(level)
                        .append("/")
                        .append(logTag)
                        .append(": ")
                        .append(msg);
                mCacheManager.save(line.toString());
            }
        }
    }

    /**
     * The callback receives msg.toString() after Logcat and disk handling, whatever the level
     * setting; the other level methods work the same way.
     */
    public void d(Object msg) {
        log(LOG_LEVEL_DEBUG, msg);
        if (sCallbacks.containsKey(mTag)) {
            sCallbacks.get(mTag).d(mTag, msg.toString());
        }
    }

    public void e(Object msg) {
        log(LOG_LEVEL_ERROR, msg);
        if (sCallbacks.containsKey(mTag)) {
            sCallbacks.get(mTag).e(mTag, msg.toString());
        }
    }


    public void i(Object msg) {
        log(LOG_LEVEL_INFO, msg);
        if (sCallbacks.containsKey(mTag)) {
            sCallbacks.get(mTag).i(mTag, msg.toString());
        }
    }

    public void v(Object msg) {
        log(LOG_LEVEL_VERBOSE, msg);
        if (sCallbacks.containsKey(mTag)) {
            sCallbacks.get(mTag).v(mTag, msg.toString());
        }
    }

    public void w(Object msg) {
        log(LOG_LEVEL_WARNING, msg);
        if (sCallbacks.containsKey(mTag)) {
            sCallbacks.get(mTag).w(mTag, msg.toString());
        }
    }

    /**
     * Defaults are tag Q1COMMON, level DEBUG, no disk cache, at most 1024 cached lines and no
     * callback; each setter returns the builder so calls can be chained.
     */
    public static class Builder {
        private String tag = "Q1COMMON";
        private int level = LOG_LEVEL_DEBUG;
        private boolean needDiskCache = false;
        private String cacheFilePath;
        private int maxCacheLine = 1024;
        private Callback callback;

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder level(int level) {
            this.level = level;
            return this;
        }

        public Builder needDiskCache(boolean need) {
            this.needDiskCache = need;
            return this;
        }

        public Builder cacheFilePath(String cacheFilePath) {
            this.cacheFilePath = cacheFilePath;
            return this;
        }

        public Builder maxCacheLine(int maxCacheLine) {
            this.maxCacheLine = maxCacheLine;
            return this;
        }

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Logger build() {
            return new Logger(this);
        }
    }

}
