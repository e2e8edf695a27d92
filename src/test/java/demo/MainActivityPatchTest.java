/*
 * Tests the hot-fix flow from the update check to Tinker's verdict. downloadOfferedPatch is
 * shared: it launches, accepts the offered patch, waits for the applying toast, and checks the
 * downloaded file and the progress dialog. Each test then feeds a different result back through
 * the app's result service. One shows a refused patch leaves patch_id at "0". The other shows an
 * applied one is saved, kills the process with a restart alarm, and is not offered again.
 */
package demo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;

import com.kr.xjljh.R;
import com.q1.sdk.SdkTestSupport;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.service.TinkerPatchService;

import demo.xkl.SampleResultService;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import tinker.sample.android.util.UserPrefs;

/** The hot-fix patch: offered by update.json, downloaded, handed to Tinker, and its result. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainActivityPatchTest {

    /** Up to Tinker's answer: the patch offered, downloaded with progress and handed to Tinker. */
    private static MainActivity downloadOfferedPatch(GameSide game) throws Exception {
        // The launch is given READ_EXTERNAL_STORAGE, and the patch offer is awaited after it.
        MainActivity activity = game.launch(Manifest.permission.READ_EXTERNAL_STORAGE).get();
        AlertDialog offer = SdkTestSupport.awaitDialog(AlertDialog.class);
        assertEquals(activity.getString(R.string.Patch_Available), shadowOf(offer).getTitle().toString());
        // Pressing the positive button accepts the offer and starts the download.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SdkTestSupport.pumpUntil("the applying toast", () -> activity.getString(R.string.Patch_applying).equals(ShadowToast.getTextOfLatestToast()));
        // The patch lands under this fixed name in the first external files directory; the second
        // test points Tinker's result at the same path.
        assertTrue(new File(activity.getExternalFilesDirs(null)[0], "patch_signed_7zip.apk").isFile());
        // getShownDialogs also keeps dismissed dialogs, which is why the finished progress dialog
        // can still be found here, hidden and at 100.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof ProgressDialog).findFirst().get();
        assertFalse(progress.isShowing());
        assertEquals(100, progress.getProgress());
        return activity;
    }

    @Test
    public void aPatchTinkerRefusesIsNotApplied() throws Exception {
        GameSide game = GameSide.start();
        MainActivity activity = downloadOfferedPatch(game);

        // Tinker's patch service checks the stand-in patch (not a Tinker patch) and reports back.
        GameSide.runStartedService(TinkerPatchService.class);
        GameSide.runStartedService(SampleResultService.class);
        SdkTestSupport.pumpUntil("the not-applied toast", () -> activity.getString(R.string.Patch_not_applied).equals(ShadowToast.getTextOfLatestToast()));
        // A refused patch leaves patch_id at its default "0".
        assertEquals("0", UserPrefs.getInstance(activity).getString("patch_id", "0"));
    }

    @Test
    public void anAppliedPatchIsSavedAndTheAppRestartsWithoutOfferingItAgain() throws Exception {
        GameSide game = GameSide.start();
        MainActivity activity = downloadOfferedPatch(game);

        // Tinker's patch process applied it: its result goes to the app's result service.
        PatchResult result = new PatchResult();
        result.isSuccess = true;
        result.rawPatchFilePath = new File(activity.getExternalFilesDirs(null)[0], "patch_signed_7zip.apk").getPath();
        AbstractResultService.runResultService(activity, result, SampleResultService.class.getName());
        GameSide.runStartedService(SampleResultService.class);
        SdkTestSupport.pumpUntil("the restarting toast", () -> activity.getString(R.string.Patch_Applied_Restarting_app).equals(ShadowToast.getTextOfLatestToast()));
        // The applied patch saves patch_id "1", the id the served update.json offers.
        assertEquals("1", UserPrefs.getInstance(activity).getString("patch_id", "0"));
        // One more second of clock lets the app kill its own process; a scheduled alarm is then
        // expected for the restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());

        // The restarted app does not offer the same patch again, though update.json still offers it.
        MainActivity restarted = game.launch(Manifest.permission.READ_EXTERNAL_STORAGE).get();
        // A non-null responseObject means the second launch's patch check has finished; the server
        // still reports a patch, yet no offer dialog shows.
        SdkTestSupport.pumpUntil("the patch check", () -> restarted.responseObject != null);
        assertTrue(restarted.responseObject.isPatchAvailable());
        assertFalse(SdkTestSupport.shownDialog() instanceof AlertDialog);
    }
}
