/*
 * Extends Tinker's default load reporter: the default handling runs first, then each load outcome
 * is reported to SampleTinkerReport. A successful load gives one key; a real failure gives a key
 * plus a message with its code. Exceptions give a key plus the stack trace.
 */
package tinker.sample.android.reporter;

import android.content.Context;
import android.util.Log;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import java.io.File;

/**
 * Tinker's default load handling, with each load result reported to SampleTinkerReport.
 */
public class SampleLoadReporter extends DefaultLoadReporter {

    public SampleLoadReporter(Context context) {
        super(context);
    }

    @Override
    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        // Calling super first keeps all of Tinker's default load handling; the reports below only
        // add to it.
        super.onLoadResult(patchDirectory, loadCode, cost);
        // No patch installed is not a failure worth reporting.
        if (loadCode == ShareConstants.ERROR_LOAD_OK) {
            SampleTinkerReport.report(SampleTinkerReport.KEY_LOADED);
        } else if (loadCode != ShareConstants.ERROR_LOAD_DISABLE
                && loadCode != ShareConstants.ERROR_LOAD_PATCH_INFO_NOT_EXIST) {
            // The key and the text go out as two separate reports, so a Reporter sees two calls
            // for each failure.
            SampleTinkerReport.report(SampleTinkerReport.KEY_LOADED_FAILED);
            SampleTinkerReport.report("load failed, code " + loadCode);
        }
    }

    @Override
    public void onLoadException(Throwable e, int errorCode) {
        super.onLoadException(e, errorCode);
        SampleTinkerReport.report(SampleTinkerReport.KEY_LOADED_EXCEPTION);
        // The full stack trace goes into the message, so the Reporter gets the whole cause, not
        // just the code.
        SampleTinkerReport.report("load exception " + errorCode + ": " + Log.getStackTraceString(e));
    }
}
