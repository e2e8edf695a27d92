/*
 * Static helpers: the directory for downloaded patches, a flag for whether the main activity is in
 * the background, and a null-to-empty guard for server strings.
 */
package tinker.sample.android.util;

import android.content.Context;

public class Utils {
    /**
     * Whether the app's main activity is in the background (set from its onPause and onResume).
     */
    private static boolean background = false;

    /**
     * The folder downloaded patches go to; MainActivity.loadPatch looks for them in the same place.
     */
    public static String getRootDirPath(Context context) {
        // Index 0 is the primary external storage's app-specific files directory.
        return context.getExternalFilesDirs(null)[0].getAbsolutePath();
    }

    public static void setBackground(boolean isBackground) {
        background = isBackground;
    }

    /**
     * Server values can be missing: a missing value reads as "".
     */
    public static String checkDataValidity(String data) {
        // Example: null becomes "", while "abc" and "" come back unchanged.
        return data == null ? "" : data;
    }
}
