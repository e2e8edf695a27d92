/*
 * Tests the app's start. One case covers the launch with the served config: the notch report to
 * JS, the engine opened on the game URL, and the SDK initialised. Another serves no config.json
 * and expects an error toast with the splash kept. A third serves a newer app-update.json and
 * expects the upgrade offer naming its version.
 */
package demo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kr.xjljh.R;
import com.q1.sdk.SdkTestSupport;
import com.q1.sdk.core.SdkController;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import tinker.sample.android.app.SampleApplication;

/** The app's start: the game's config, the engine, the SDK and the upgrade check. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainActivityTest {

    @Test
    public void startsTheGameWithTheFetchedConfig() throws Exception {
        GameSide game = GameSide.start();
        MainActivity activity = game.launch().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof SampleApplication);

        // The launch's event 4 carries data.hasNotch, which is false on the Robolectric screen.
        JSONObject notch = game.await("NativeCommonSystem", 4);
        assertFalse(notch.getJSONObject("data").getBoolean("hasNotch"));
        assertTrue(activity.isLoad);
        // The engine got the game URL of config.json, fetched from the URL h5config.json names.
        assertEquals("http://127.0.0.1:18080/h5/game/index.html",
                ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0))
                        .getText().toString());
        assertTrue(SdkController.getInstance().isInitialized());
    }

    @Test
    public void aConfigThatFailsToLoadIsShown() throws Exception {
        GameSide game = GameSide.start();
        // config.json is served as null, so the config load fails; isLoad stays false and the
        // splash dialog stays up.
        GameSide.serve("config.json", null);
        MainActivity activity = game.launch().get();

        SdkTestSupport.pumpUntil("the config error toast",
                () -> activity.getString(R.string.mainConfigLoadError).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isLoad);
        assertTrue(MainActivity.mSplashDialog.isShowing());
    }

    @Test
    public void startOffersANewerVersion() throws Exception {
        GameSide game = GameSide.start();
        // A newer versionCode is served with an empty md5, and the offer dialog's texts must name
        // its versionName.
        GameSide.serve("app-update.json", "{\"versionCode\":10088,\"versionName\":\"1.0.90\",\"logs\":[\"New levels\"],"
                + "\"downloadUrl\":\"http://127.0.0.1:18080/h5/apk/com.pelletia.cn.apk\",\"md5\":\"\"}");
        game.launch();
        AlertDialog offer = SdkTestSupport.awaitDialog(AlertDialog.class);
        assertEquals("小精灵", shadowOf(offer).getTitle().toString());
        assertTrue(GameSide.texts(offer.getWindow().getDecorView()).toString().contains("1.0.90"));
    }
}
