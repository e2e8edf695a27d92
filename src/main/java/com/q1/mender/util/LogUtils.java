/*
 * Static wrappers over Android's Log that write every message under the fixed TAG and print
 * nothing while sDebug is false; setDebug switches all four levels together, and output starts on.
 */
package com.q1.mender.util;

import android.util.Log;

public class LogUtils {

    public static final String TAG = "Mender.mender";
    public static boolean sDebug = true;

    public static void d(String msg) {
        if (sDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (sDebug) {
            Log.e(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (sDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void w(String msg) {
        if (sDebug) {
            Log.w(TAG, msg);
        }
    }

}
