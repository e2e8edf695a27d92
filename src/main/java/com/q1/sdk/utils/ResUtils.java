package com.q1.sdk.utils;

import android.content.Context;
import android.content.res.Resources;

import com.q1.sdk.core.SdkController;

/**
 * Reads the SDK's resources through the context init stored. Names are looked up in the app's own
 * package, where the SDK's resources end up.
 */
public class ResUtils {

    private static Context getContext() {
        return SdkController.getInstance().getContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * The id of the string resource with this name, 0 if there is none.
     */
    public static int getString(String name) {
        return getIdentifier(name, "string");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getLayout(String name) {
        return getIdentifier(name, "layout");
    }

    private static int getIdentifier(String name, String type) {
        return getResources().getIdentifier(name, type, getContext().getPackageName());
    }
}
