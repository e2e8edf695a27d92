/*
 * Static hub between the Tinker reporters and one app-supplied Reporter. The reporters in this
 * package call the package-private report methods with a key constant or a text message, and both
 * are dropped while no Reporter is set. onFastCrashProtect is the one public entry, used by the
 * crash handler in another package.
 */
package tinker.sample.android.reporter;

/**
 * Collects what the sample reporters see (patch loaded, patch applied or failed, crash protection)
 * and hands it to the app's Reporter as a key, or as a message for exceptions.
 */
public class SampleTinkerReport {
    public static final int KEY_LOADED = 1;
    public static final int KEY_LOADED_FAILED = 2;
    public static final int KEY_LOADED_EXCEPTION = 3;
    public static final int KEY_APPLIED_START = 4;
    public static final int KEY_APPLIED = 5;
    public static final int KEY_APPLIED_FAILED = 6;
    public static final int KEY_APPLIED_EXCEPTION = 7;
    public static final int KEY_TRY_APPLY_FAILED = 8;
    public static final int KEY_CRASH_FAST_PROTECT = 9;

    /**
     * Held statically, so the latest Reporter set is the one used everywhere.
     */
    private static Reporter reporter = null;

    public void setReporter(Reporter reporter) {
        SampleTinkerReport.reporter = reporter;
    }

    /**
     * Reports made before a Reporter is set are dropped, not queued.
     */
    static void report(int key) {
        if (reporter != null) {
            reporter.onReport(key);
        }
    }

    static void report(String message) {
        if (reporter != null) {
            reporter.onReport(message);
        }
    }

    /**
     * Public because the crash handler lives outside this package and cannot reach report(int).
     */
    public static void onFastCrashProtect() {
        report(KEY_CRASH_FAST_PROTECT);
    }

    public interface Reporter {
        void onReport(int key);

        void onReport(String message);
    }
}
