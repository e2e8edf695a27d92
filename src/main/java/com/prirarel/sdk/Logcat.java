/*
 * Static wrappers over android.util.Log at debug, warn, error and info levels, each gated on the
 * shared Enable flag. Overloads without a tag log under the fixed TAG. Object overloads log the
 * text "null" for a null message and otherwise use toString, while String overloads pass the value
 * to Log unchanged.
 */
package com.prirarel.sdk;

import android.util.Log;

public class Logcat {

    public static final String TAG = "Logcat";

    /**
     * Public and non-final, so any caller can silence every method here at runtime by setting it
     * to false; it is read on each call.
     */
    public static boolean Enable = true;

    /**
     * Java picks d(String) over this for a String argument, so this overload only sees other
     * objects, or a null typed as Object.
     */
    public static void d(Object msg) {
        if (Enable) {
            if (msg == null) {
                Log.d(TAG, "null");
            } else {
                Log.d(TAG, msg.toString());
            }
        }
    }

    /**
     * No null substitution here, unlike the Object overload; the message goes to Log.d exactly as
     * given.
     */
    public static void d(String msg) {
        if (Enable) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (Enable) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, Object msg) {
        if (Enable) {
            if (msg == null) {
                Log.d(tag, "null");
            } else {
                Log.d(tag, msg.toString());
            }
        }
    }

    /**
     * Same null handling as d(Object), at warning level.
     */
    public static void w(Object msg) {
        if (Enable) {
            if (msg == null) {
                Log.w(TAG, "null");
            } else {
                Log.w(TAG, msg.toString());
            }
        }
    }

    public static void w(String msg) {
        if (Enable) {
            Log.w(TAG, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (Enable) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, Object msg) {
        if (Enable) {
            if (msg == null) {
                Log.w(tag, "null");
            } else {
                Log.w(tag, msg.toString());
            }
        }
    }

    /**
     * Same null handling as d(Object), at error level.
     */
    public static void e(Object msg) {
        if (Enable) {
            if (msg == null) {
                Log.e(TAG, "null");
            } else {
                Log.e(TAG, msg.toString());
            }
        }
    }

    public static void e(String msg) {
        if (Enable) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (Enable) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, Object msg) {
        if (Enable) {
            if (msg == null) {
                Log.e(tag, "null");
            } else {
                Log.e(tag, msg.toString());
            }
        }
    }

    /**
     * The info level has no single-argument Object overload, so a non-String message without a tag
     * needs toString at the call site.
     */
    public static void i(String msg) {
        if (Enable) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (Enable) {
            Log.i(tag, msg);
        }
    }

    /**
     * Same null handling as the other Object overloads, at info level under the caller's tag.
     */
    public static void i(String tag, Object msg) {
        if (Enable) {
            if (msg == null) {
                Log.i(tag, "null");
            } else {
                Log.i(tag, msg.toString());
            }
        }
    }

}
