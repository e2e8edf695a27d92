/*
 * Static store that must be initialized before any read or write. Nothing saved reads as version 0
 * and last fetch time 0.
 */
package com.q1.mender.patch.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saved patch version and last fetch time, in the hot-patch module's own preferences file.
 */
public class SpHelper {
    private static final String PREFS_FILE = "mender_patch";
    private static final String KEY_PATCH_VERSION = "patch_version";
    private static final String KEY_LAST_FETCH_TIME = "last_fetch_time";
    /**
     * Null until init runs. Every accessor throws NullPointerException before that.
     */
    private static SharedPreferences sPrefs;

    public static void init(Context context) {
        sPrefs = context.getApplicationContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    public static int getPatchVersion() {
        return sPrefs.getInt(KEY_PATCH_VERSION, 0);
    }

    public static void savePatchVersion(int patchVersion) {
        // Written with apply, so the value is visible at once but reaches disk later.
        sPrefs.edit().putInt(KEY_PATCH_VERSION, patchVersion).apply();
    }

    /**
     * In seconds.
     */
    public static long getLastFetchTime() {
        // Seconds, not milliseconds. For example, a saved 5000 and a current 8600 mean 3600 s, one
        // hour, since the last fetch.
        return sPrefs.getLong(KEY_LAST_FETCH_TIME, 0);
    }

    public static void saveLastFetchTime(long seconds) {
        sPrefs.edit().putLong(KEY_LAST_FETCH_TIME, seconds).apply();
    }
}
