/*
 * String constants for a debug log tag and shared-preferences keys, plus a fixed-off debug flag.
 */
package tinker.sample.android.util;

public class AppConstant {
    public static final boolean DEBUG = false;
    public static final String DEBUG_TAG = "HotfixDemoApp";

    public static final String PREFS_FILE_NAME_PARAM = "HotfixDemoSharePref";
    public static final String PATCH_ID = "patch_id";
}
