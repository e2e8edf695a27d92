/*
 * Checks that MenderHelper.init runs the patch check, the download and the parse against the local
 * patch server, and that MenderPatchReporter records each of these steps as an event. The fetch
 * URL is set as a system property before Mender is restarted. One patch is offered for "q1sdk",
 * and the test waits until exactly three events are recorded, then compares their action and extra
 * text.
 */
package com.q1.sdk.mender;

import static com.q1.mender.patch.MenderPatchTest.patch;
import static com.q1.mender.patch.MenderPatchTest.restartMender;
import static com.q1.sdk.SdkTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.q1.sdk.entity.EventParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.LocalServer;
import stub.server.PatchRoutes;

/**
 * The SDK's patch setup records each step in MenderPatchReporter. A plain Application, so the app's
 * own start doesn't run it beside the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MenderHelperTest {

    /**
     * PatchRoutes keeps offered patches across tests, so clearing them stops later tests from
     * receiving this patch.
     */
    @After
    public void tearDown() {
        PatchRoutes.clear();
    }

    @Test
    public void initRecordsCheckDownloadAndParse() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before restartMender so the restarted Mender fetches from the local server.
        System.setProperty("mender.fetch.url", LocalServer.start().baseUrl() + PatchRoutes.FETCH_PATH);
        restartMender();
        List<EventParams> events = MenderPatchReporter.getInstance().getEventParams();
        // The reporter is a singleton that keeps earlier events, and the size check below counts
        // from an empty list.
        events.clear();
        PatchRoutes.offer("q1sdk", 1, patch("{\"menderId\":\"q1sdk\",\"type\":[\"dex\"],\"patchVersionCode\":1}", true, false));

        MenderHelper.init(app);
        pumpUntil("check, download and parse", () -> events.size() == 3);
        // Only the check step carries an extra (code=1001); a null extra prints as "null" through
        // string concatenation in actions.
        assertEquals(Arrays.asList("sdkUpdateCheck code=1001", "sdkDownloadPatch null", "sdkParsePatch null"), actions(events));
    }

    /**
     * Turns each event into "action extra" so the whole sequence can be compared with one list.
     */
    private static List<String> actions(List<EventParams> events) {
        List<String> actions = new ArrayList<>();
        for (EventParams event : events) {
            actions.add(event.getAction() + " " + event.getExtra());
        }
        return actions;
    }
}
