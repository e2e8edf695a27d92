/*
 * Supplies a device id that stays the same across calls. getUuid checks the in-memory field, then
 * private preferences, then a copy in the external cache directory. Only when all three are empty
 * does it derive an id from the Android ID, or make a random one. Whatever it ends with is written
 * back to both stores, so either one can restore the other.
 */
package com.q1.mender.patch.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.q1.common.util.FileIOUtils;

import java.io.File;
import java.util.UUID;

public class DeviceManager {
    private static final String DEVICE_PREFS_FILE = "mender_device_id.xml";
    private static final String PREFS_DEVICE_ID = "mender_device_id";
    private static final String DEVICE_UUID_FILE_NAME = "mender_device_id.conf";
    /**
     * An empty value counts as unset, so getUuid keeps consulting the stores until it gets an id.
     */
    private String mUUid;

    private SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(DEVICE_PREFS_FILE, Context.MODE_PRIVATE);
    }

    private String recoverFromSdcard(Context context) {
        File cacheDir = context.getExternalCacheDir();
        File file = new File(cacheDir, DEVICE_UUID_FILE_NAME);
        return FileIOUtils.readString(file.getAbsolutePath());
    }

    private void saveToSdcard(Context context) {
        File cacheDir = context.getExternalCacheDir();
        FileIOUtils.writeString(new File(cacheDir, DEVICE_UUID_FILE_NAME), mUUid);
    }

    /**
     * Tries Settings.System first and Settings.Secure only if that gave nothing. Exceptions and
     * Errors from both are swallowed, so the result may be null or empty.
     */
    public String getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception | Error ignored) {
        }

        try {
            if (TextUtils.isEmpty(androidId)) {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception | Error ignored) {
        }

        return androidId;
    }

    public String getUuid(Context context) {
        if (!TextUtils.isEmpty(mUUid)) {
            return mUUid;
        }

        try {
            SharedPreferences prefs = getSharedPreferences(context);
            mUUid = prefs.getString(PREFS_DEVICE_ID, "");

            if (TextUtils.isEmpty(mUUid)) {
                mUUid = recoverFromSdcard(context);
            }

            if (TextUtils.isEmpty(mUUid)) {
                String androidId = getAndroidId(context);
                // nameUUIDFromBytes hashes the Android ID into a name-based UUID. The same Android
                // ID therefore yields the same id even after both stores are wiped.
                if (TextUtils.isEmpty(androidId)) {
                    // 如果上面都没有, 则随机一个
                    mUUid = UUID.randomUUID().toString();
                } else {
                    // 有可能会有重复
                    mUUid = UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
                }
            }

            // Both copies are rewritten on every lookup that misses the field, so an id recovered
            // from one store is restored to the other.
            prefs.edit().putString(PREFS_DEVICE_ID, mUUid).apply();
            saveToSdcard(context);
        } catch (Exception ignored) {
            // Any failure, including in the writes above, returns an empty id that is not cached,
            // so the next call starts over.
            mUUid = "";
        }

        return mUUid;
    }
}
