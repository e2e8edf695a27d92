/*
 * Tinker's default patch reporter with a report added after each step of patching. The patch
 * service starting, the result (applied or failed) and any exception each reach
 * SampleTinkerReport. Each override calls super first, so Tinker's own handling is kept.
 */
package tinker.sample.android.reporter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;

import java.io.File;

/**
 * Tinker's default patch handling, with the start and outcome of each patch reported to
 * SampleTinkerReport.
 */
public class SamplePatchReporter extends DefaultPatchReporter {

    public SamplePatchReporter(Context context) {
        super(context);
    }

    @Override
    public void onPatchServiceStart(Intent intent) {
        super.onPatchServiceStart(intent);
        SampleTinkerReport.report(SampleTinkerReport.KEY_APPLIED_START);
    }

    @Override
    public void onPatchResult(File patchFile, boolean success, long cost) {
        super.onPatchResult(patchFile, success, cost);
        // Success and failure share one callback; the boolean chooses between KEY_APPLIED and
        // KEY_APPLIED_FAILED.
        SampleTinkerReport.report(success ? SampleTinkerReport.KEY_APPLIED : SampleTinkerReport.KEY_APPLIED_FAILED);
    }

    @Override
    public void onPatchException(File patchFile, Throwable e) {
        super.onPatchException(patchFile, e);
        SampleTinkerReport.report(SampleTinkerReport.KEY_APPLIED_EXCEPTION);
        // An exception gives two reports: the key, then the stack trace as text.
        SampleTinkerReport.report("patch exception: " + Log.getStackTraceString(e));
    }
}
