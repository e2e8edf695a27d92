/*
 * Starts or removes the mender patch module for the SDK under the fixed id q1sdk. init checks a
 * stored flag: when patching is not wanted, the installed patch is uninstalled. Otherwise a
 * MenderPatch is configured with the shared reporter, userid, appid and pid conditions and an
 * optional dev flag, then asked to fetch a patch. Received patch files and uninstall use the same
 * id.
 */
package com.q1.sdk.mender;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.q1.common.util.ObjectUtils;
import com.q1.common.util.SpUtils;
import com.q1.mender.MenderManager;
import com.q1.mender.callback.MenderParseCallback;
import com.q1.mender.patch.MenderPatch;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1SpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class MenderHelper {
    private static boolean sInstalledSucceed;

    /**
     * Runs with gray off. Catches Error as well as Exception, so a failure in the patch library
     * during startup is only logged and does not stop the app.
     */
    public static void init(Application application) {
        try {
            init(application, false);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Q1SDK", "mender init failed ：" + e.getMessage());
        } catch (Error e) {
            e.printStackTrace();
            Log.d("Q1SDK", "mender init failed ：" + e.getMessage());
        }
    }

    public static void init(Application application, boolean gray) {
        // SpUtils is set up from the application context before the Q1SpUtils reads below.
        SpUtils.init(application.getApplicationContext());
        if (!Q1SpUtils.needMender()) {
            uninstall();
        } else {
            MenderPatchReporter patchReporter = MenderPatchReporter.getInstance();
            // gray becomes the debug flag; the conditions are key/value pairs added to the builder
            // before fetchPatch is called.
            MenderPatch patch = MenderPatch.init(application)
                    .patchReporter(patchReporter)
                    .menderId("q1sdk")
                    .debug(gray)
                    .baseVersion("2.2.8")
                    .addCondition("userid", Q1SpUtils.getUserId())
                    .addCondition("appid", Q1MetaUtils.appId())
                    .addCondition("pid", Q1MetaUtils.pid());
            boolean isDev = isDevMode(application);
            Log.d("Q1SDK", "mender is dev：" + isDev);
            if (isDev) {
                // Added only when the dev file says true; otherwise no dev condition is added at
                // all.
                patch.addCondition("dev", true);
            }
            patch.fetchPatch();
        }
    }

    /**
     * Reads the dev property from q1_mender.properties in the external cache dir. parseBoolean
     * gives true only for true in any letter case, so yes or 1 count as false. A missing file, an
     * empty value or any read error also gives false.
     */
    private static boolean isDevMode(Context context) {
        boolean isDev = false;
        File file = new File(context.getExternalCacheDir(), "q1_mender.properties");
        if (file.exists()) {
            FileInputStream inputStream = null;
            try {
                Properties properties = new Properties();
                inputStream = new FileInputStream(file);
                properties.load(inputStream);
                String devStr = properties.getProperty("dev", "");
                if (!TextUtils.isEmpty(devStr)) {
                    isDev = Boolean.parseBoolean(devStr);
                }
            } catch (Exception ignore) {
            } finally {
                ObjectUtils.closeQuietly(inputStream);
            }
        }
        return isDev;
    }

    public static boolean isInstallSucceed() {
        return sInstalledSucceed;
    }

    /**
     * Uses the same q1sdk id as init and uninstall, so all three act on one patch.
     */
    public static void onPatchReceived(Context context, final File file, final MenderParseCallback callback) {
        MenderPatch.onPatchReceived(context, "q1sdk", file, callback);
    }

    public static void uninstall() {
        MenderManager.uninstall("q1sdk");
    }
}
