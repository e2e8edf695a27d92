/*
 * Lazily created singleton around one private SharedPreferences file, giving string reads and
 * writes for saved values such as the applied patch id.
 */
package tinker.sample.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved values (such as the applied patch id), in the SharedPreferences file named by
 * AppConstant.PREFS_FILE_NAME_PARAM.
 */
public class UserPrefs {
    private static UserPrefs instance;

    private final SharedPreferences preferences;

    private UserPrefs(Context context) {
        // Uses the application context, so the singleton never keeps an Activity alive, whichever
        // context the first caller passes.
        preferences = context.getApplicationContext()
                .getSharedPreferences(AppConstant.PREFS_FILE_NAME_PARAM, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads calling at once cannot make two instances; only the first
     * caller's context is ever used.
     */
    public static synchronized UserPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new UserPrefs(context);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void saveString(String key, String value) {
        // apply writes to disk in the background and returns at once; a getString right after
        // already sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
