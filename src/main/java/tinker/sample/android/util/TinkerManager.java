/*
 * Holds static Tinker hot-patch setup state for the app: the ApplicationLike, the default crash
 * handler and an installed flag. Callers must store the ApplicationLike with
 * setTinkerApplicationLike before calling setUpgradeRetryEnable, which reads it. Both install
 * methods call TinkerInstaller.install and share the isInstalled flag, so only the first call of
 * either one takes effect and later calls just log a warning.
 */
package tinker.sample.android.util;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

import demo.MainActivity;
import demo.xkl.SampleResultService;

import tinker.sample.android.crash.SampleUncaughtExceptionHandler;
import tinker.sample.android.reporter.SampleLoadReporter;
import tinker.sample.android.reporter.SamplePatchListener;
import tinker.sample.android.reporter.SamplePatchReporter;
import tinker.sample.android.reporter.SampleTinkerReport;

/**
 * use TinkerManager,  we likely update our patch.
 */

public class TinkerManager {
    private static final String TAG = "Tinker.TinkerManager";

    /**
     * Set only through setTinkerApplicationLike; the install methods use their own argument and
     * never store it here.
     */
    private static ApplicationLike applicationLike = null;

    private static SampleUncaughtExceptionHandler uncaughtExceptionHandler = null;

    private static boolean isInstalled = false;

    public static ApplicationLike getTinkerApplicationLike() {
        return applicationLike;
    }

    /**
     * Installs the handler as the process-wide default on the first call only; later calls keep
     * the existing handler.
     */
    public static void initFastCrashProtect() {
        if (uncaughtExceptionHandler == null) {
            uncaughtExceptionHandler = new SampleUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
        }
    }

    public static void installTinker(ApplicationLike applicationLike) {
        if (isInstalled) {
            TinkerLog.w(TAG, "install tinker, but has installed, ignore");
            return;
        }
        //or you can just use DefaultLoadReporter
        new SampleTinkerReport().setReporter(new SampleTinkerReport.Reporter() {
            @Override
            public void onReport(int key) {
                MainActivity.addDebugLog("SampleTinkerReport:key:" + key);
            }

            @Override
            public void onReport(String msg) {
                MainActivity.addDebugLog("SampleTinkerReport:message:" + msg);
            }
        });
        // Installs with sample load, patch and listener reporters built from the same Application,
        // sends results to SampleResultService, and applies patches with UpgradePatch.
        TinkerInstaller.install(applicationLike,
                new SampleLoadReporter(applicationLike.getApplication()),
                new SamplePatchReporter(applicationLike.getApplication()),
                new SamplePatchListener(applicationLike.getApplication()),
                SampleResultService.class,
                new UpgradePatch());
        isInstalled = true;
    }

    public static void sampleInstallTinker(ApplicationLike applicationLike) {
        if (isInstalled) {
            TinkerLog.w(TAG, "install tinker, but has installed, ignore");
            return;
        }
        // Uses the library's default reporters and result service instead of the sample ones.
        TinkerInstaller.install(applicationLike);
        isInstalled = true;
    }

    public static void setTinkerApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    public static void setUpgradeRetryEnable(boolean enable) {
        // Throws NullPointerException unless setTinkerApplicationLike was first called with a
        // non-null value.
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enable);
    }
}
