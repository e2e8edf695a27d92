/*
 * Records each patch-module event as an EventParams entry in one shared list. Each PatchReporter
 * callback maps to a fixed action name. Failures and the update check add the result code as extra
 * text, such as code=3, while successes pass null. The single eager instance is handed to
 * MenderPatch in MenderHelper.init.
 */
package com.q1.sdk.mender;

import android.util.Log;

import com.q1.mender.patch.entity.ReportParams;
import com.q1.mender.patch.reporter.PatchReporter;
import com.q1.sdk.entity.EventParams;

import java.util.ArrayList;
import java.util.List;

public class MenderPatchReporter implements PatchReporter {
    private static final String PARSE_SUCCEED = "sdkParsePatch";
    private static final String PARSE_FAILED = "sdkParsePatchFailed";
    private static final String DOWNLOAD_SUCCEED = "sdkDownloadPatch";
    private static final String DOWNLOAD_FAILED = "sdkDownloadPatchFailed";
    private static final String INSTALL_SUCCEED = "sdkInstallPatch";
    private static final String INSTALL_FAILED = "sdkInstallPatchFailed";
    private static final String UPDATE_CHECK = "sdkUpdateCheck";

    private static final MenderPatchReporter sInstance = new MenderPatchReporter();

    /**
     * Grows with every callback; no code here removes entries.
     */
    private List<EventParams> mEventParams;

    private MenderPatchReporter() {
        mEventParams = new ArrayList<>();
    }

    public static MenderPatchReporter getInstance() {
        return sInstance;
    }

    /**
     * Logs the event first, then builds it and appends it to the list.
     */
    private void report(String action, String extra) {
        Log.d("MenderPatchReporter", action + ", " + extra);
        EventParams params = new EventParams.Builder().action(action).extra(extra).build();
        mEventParams.add(params);
    }

    /**
     * Returns the list itself, not a copy, so the caller sees later events and any change it makes
     * affects this reporter.
     */
    public List<EventParams> getEventParams() {
        return mEventParams;
    }

    @Override
    public void onDownloadFailed(ReportParams params) {
        report(DOWNLOAD_FAILED, "code=" + params.code);
    }

    @Override
    public void onDownloadSucceed(ReportParams params) {
        report(DOWNLOAD_SUCCEED, null);
    }

    @Override
    public void onInstallFailed(ReportParams params) {
        report(INSTALL_FAILED, "code=" + params.code);
    }

    @Override
    public void onInstallSucceed(ReportParams params) {
        report(INSTALL_SUCCEED, null);
    }

    @Override
    public void onParseFailed(ReportParams params) {
        report(PARSE_FAILED, "code=" + params.code);
    }

    @Override
    public void onParseSucceed(ReportParams params) {
        report(PARSE_SUCCEED, null);
    }

    @Override
    public void onUpdateCheck(ReportParams params) {
        // Unlike the success callbacks, the update check carries its result code.
        report(UPDATE_CHECK, "code=" + params.code);
    }
}
