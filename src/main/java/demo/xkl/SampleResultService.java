/*
 * Takes the result of Tinker's patch process and ends that process. On success it deletes the
 * downloaded patch file, and in every case it posts a MessageEvent on the default EventBus.
 * Subscribers learn only whether the patch succeeded, not where its file was.
 */
package demo.xkl;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import tinker.sample.android.eventsmodel.MessageEvent;

/**
 * Receives Tinker's patch result and posts it to MainActivity as a MessageEvent; MainActivity saves
 * the patch id and restarts the app itself.
 */
public class SampleResultService extends DefaultTinkerResultService {
    private static final String TAG = "Tinker.SampleResultService";

    @Override
    public void onPatchResult(final PatchResult result) {
        // A null result posts no event, so no subscriber hears about this patch attempt at all.
        if (result == null) {
            TinkerLog.e(TAG, "SampleResultService received null result!!!!");
            return;
        }
        TinkerLog.i(TAG, "SampleResultService receive result: %s", result.toString());

        // The patch process has done its work.
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        if (result.isSuccess) {
            // Only a successful patch loses its raw file; after a failure the downloaded file
            // stays on disk.
            deleteRawPatchFile(new File(result.rawPatchFilePath));
        }
        // Posted for success and failure alike; isPatchInstalled on the event carries
        // result.isSuccess.
        EventBus.getDefault().post(new MessageEvent(result.isSuccess));
    }
}
