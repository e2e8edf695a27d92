/*
 * Reads typed values from the app's manifest meta-data. init must run first to store the bundle in
 * a static field. Before that, or when the app has no meta-data, the field is null, and the caught
 * exception makes each getter return its default. A missing key gives the default from Bundle
 * itself.
 */
package com.q1.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaUtils {

    private static Bundle sMetaBundle;

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int def) {
        int value;
        try {
            value = sMetaBundle.getInt(key, def);
        } catch (Exception e) {
            value = def;
        }
        return value;
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        String value;
        try {
            value = sMetaBundle.getString(key, def);
        } catch (Exception e) {
            value = def;
        }
        return value;
    }

    public static void init(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            sMetaBundle = appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty bundle makes every lookup return its default.
            sMetaBundle = new Bundle();
        }
    }
}
