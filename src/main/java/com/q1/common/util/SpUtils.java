/*
 * Static wrapper over one SharedPreferences instance. AndroidLibrary.init calls init. Any getter
 * or setter used before that dereferences a null field and throws NullPointerException.
 */
package com.q1.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store in the app's SharedPreferences file "q1_common". init(Context) must run first.
 */
public class SpUtils {

    private static final String SP_NAME = "q1_common";

    /**
     * Set by init and shared by every caller.
     */
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key returns an empty string rather than null, so an absent key can't be told
        // apart from a stored empty value.
        return sPreferences.getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background: a read right after
        // sees the value, but a crash before the write can lose it.
        sPreferences.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean def) {
        return sPreferences.getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        sPreferences.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return sPreferences.getInt(key, def);
    }

    public static void putInt(String key, int value) {
        sPreferences.edit().putInt(key, value).apply();
    }
}
