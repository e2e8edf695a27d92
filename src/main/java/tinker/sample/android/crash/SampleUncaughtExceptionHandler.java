/*
 * Chained crash handler that counts crashes happening within ten seconds of start while a Tinker
 * patch is loaded. The count is kept per patch version in Tinker's shared preferences, so it
 * survives the process dying. The third such crash cleans the patch instead of counting it. Every
 * crash, counted or not, is then passed to the default handler that existed when this object was
 * made.
 */
package tinker.sample.android.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import tinker.sample.android.reporter.SampleTinkerReport;
import tinker.sample.android.util.TinkerManager;

/**
 * Tinker crash guard: when the app keeps crashing right after start with a patch loaded, the patch
 * is taken to be at fault and cleaned. Every crash then goes on to the handler that was set before.
 */
public class SampleUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "Tinker.SampleUncaughtExHandler";

    /** A crash within this time after the start counts as a quick crash. */
    private static final long QUICK_CRASH_ELAPSE = 10 * 1000;
    /** This many quick crashes with the same patch clean it. */
    private static final int MAX_CRASH_COUNT = 3;

    /**
     * The previous default handler, or null if none was set; may itself be another chained
     * handler.
     */
    private final Thread.UncaughtExceptionHandler ueh;

    public SampleUncaughtExceptionHandler() {
        // Captured at construction, so this object has to be made before it is installed as the
        // default; made afterwards, it would find itself and call itself.
        ueh = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        TinkerLog.e(TAG, "uncaughtException:" + Log.getStackTraceString(ex));
        // Runs before chaining because the previous default handler commonly ends the process,
        // after which nothing more could be recorded.
        tinkerFastCrashProtect();
        if (ueh != null) {
            ueh.uncaughtException(thread, ex);
        }
    }

    private void tinkerFastCrashProtect() {
        ApplicationLike applicationLike = TinkerManager.getTinkerApplicationLike();
        // Early in start the ApplicationLike or its Application may not be set yet; then there is
        // nothing to check.
        if (applicationLike == null || applicationLike.getApplication() == null) {
            return;
        }
        // Crashes without a loaded patch cannot be blamed on one, so they are not counted.
        if (!TinkerApplicationHelper.isTinkerLoadSuccess(applicationLike)) {
            return;
        }
        // Example: the app started at 1,000 ms of elapsed time and crashed at 8,000 ms, so elapsed
        // is 7,000, below 10,000: a quick crash.
        long elapsed = SystemClock.elapsedRealtime() - applicationLike.getApplicationStartElapsedTime();
        if (elapsed >= QUICK_CRASH_ELAPSE) {
            return;
        }
        String currentVersion = TinkerApplicationHelper.getCurrentVersion(applicationLike);
        // The count is keyed by patch version; without a version there is no key to count under.
        if (currentVersion == null || currentVersion.isEmpty()) {
            return;
        }
        SharedPreferences sp = applicationLike.getApplication()
                .getSharedPreferences(ShareConstants.TINKER_SHARE_PREFERENCE_CONFIG, Context.MODE_MULTI_PROCESS);
        // Example: two earlier quick crashes stored 2 for this version; this crash makes 3, which
        // reaches MAX_CRASH_COUNT and cleans the patch.
        int fastCrashCount = sp.getInt(currentVersion, 0) + 1;
        if (fastCrashCount >= MAX_CRASH_COUNT) {
            SampleTinkerReport.onFastCrashProtect();
            TinkerApplicationHelper.cleanPatch(applicationLike);
            TinkerLog.e(TAG, "tinker has fast crash more than %d, we just clean patch!", fastCrashCount);
            return;
        }
        // commit writes to disk before returning; apply could still be pending when the previous
        // handler ends the process.
        sp.edit().putInt(currentVersion, fastCrashCount).commit();
        TinkerLog.e(TAG, "tinker has fast crash %d times", fastCrashCount);
    }
}
