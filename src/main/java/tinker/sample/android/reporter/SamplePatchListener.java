/*
 * Runs Tinker's default check on a patch the app is asked to apply, reports any refusal with its
 * code to SampleTinkerReport, and returns the code unchanged.
 */
package tinker.sample.android.reporter;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * Tinker's default checks on a received patch; a patch it refuses is reported to SampleTinkerReport.
 */
public class SamplePatchListener extends DefaultPatchListener {

    public SamplePatchListener(Context context) {
        super(context);
    }

    @Override
    protected int patchCheck(String path, String patchMd5) {
        // The default check decides alone; this override only watches its answer.
        int returnCode = super.patchCheck(path, patchMd5);
        if (returnCode != ShareConstants.ERROR_PATCH_OK) {
            SampleTinkerReport.report(SampleTinkerReport.KEY_TRY_APPLY_FAILED);
            SampleTinkerReport.report("patch refused, code " + returnCode);
        }
        // Returned as is, so a refused patch stays refused and an accepted one goes on to be
        // applied.
        return returnCode;
    }
}
