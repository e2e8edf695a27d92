/*
 * Checks that patch events MenderPatchReporter records before SDK init are later sent to
 * log/start. A download failure with code 3 and a successful parse are recorded on an empty list,
 * then the SDK is initialised. The test waits for both reports in turn.
 */
package com.q1.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.q1.mender.patch.entity.ReportParams;
import com.q1.sdk.SdkTestSupport;
import com.q1.sdk.mender.MenderPatchReporter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ReportRoutes;

/**
 * The patch events MenderPatchReporter kept are sent to log/start some time after init. The delay
 * is a real Thread.sleep(10000) on a background thread, which Robolectric's clock doesn't govern,
 * so the test waits for it.
 */
@RunWith(RobolectricTestRunner.class)
public class MenderEventsReportTest {

    @Test
    public void keptPatchEventsAreReportedAfterInit() throws Exception {
        Activity activity = SdkTestSupport.launch();
        MenderPatchReporter reporter = MenderPatchReporter.getInstance();
        // The reporter is a singleton, so events from earlier tests are cleared to leave only the
        // two added here.
        reporter.getEventParams().clear();
        ReportParams failed = new ReportParams();
        failed.code = 3;
        reporter.onDownloadFailed(failed);
        reporter.onParseSucceed(new ReportParams());

        SdkTestSupport.init(activity);

        // 20000 ms covers the 10-second sleep plus the send itself.
        String download = ReportRoutes.await(false, "\"action\":\"sdkDownloadPatchFailed\"", 20000);
        assertNotNull("patch download failure not reported", download);
        // The failure's code 3 arrives as the string "3" inside the ExtInfo JSON.
        assertEquals("3", new JSONObject(new JSONObject(download).getString("ExtInfo")).getString("code"));
        // By the time the download failure has arrived the delay is over, so the parse report gets
        // a shorter wait.
        assertNotNull("patch parse not reported", ReportRoutes.await(false, "\"action\":\"sdkParsePatch\"", 5000));
    }
}
