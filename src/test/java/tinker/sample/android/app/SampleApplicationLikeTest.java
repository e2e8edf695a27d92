/*
 * Tests that leaving and returning to the app reaches JS as event 3 and then event 2 under
 * NativeCommonSystem, and that the music stream is muted while the app is away. It does this first
 * with the main screen and then with the video screen on top, which shows the app treats both the
 * same.
 */
package tinker.sample.android.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;

import com.kr.xjljh.R;
import com.q1.sdk.SdkTestSupport;

import demo.GameSide;
import demo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The app going to the background and back: JS hears of it and the game's audio is muted meanwhile. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SampleApplicationLikeTest {
    private static final String COMMON = "NativeCommonSystem";
    private static final int APP_FRONT = 2;
    private static final int APP_BACKEND = 3;

    @Test
    public void backgroundAndForegroundReachJsAndAudio() throws Exception {
        GameSide game = GameSide.start();
        ActivityController<MainActivity> main = game.launch();
        game.await(COMMON, 4);
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);

        // Stopping the only screen counts as going to the background: event 3, with the music
        // stream muted.
        main.pause().stop();
        game.await(COMMON, APP_BACKEND);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        main.restart().resume();
        game.await(COMMON, APP_FRONT);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));

        // The same with the video screen on top.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        game.send("{\"tag\":\"NativeCommonSystem\",\"eventID\":0,\"name\":\"intro\"}");
        SdkTestSupport.pumpUntil("the video screen", () -> shadowOf(main.get()).peekNextStartedActivityForResult() != null);
        ActivityController<? extends Activity> video = GameSide.openStarted(main);
        // What JS received is cleared so that the awaits below can't be met by the events from the
        // first half.
        game.received.clear();
        video.pause().stop();
        game.await(COMMON, APP_BACKEND);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        video.restart().resume();
        game.await(COMMON, APP_FRONT);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }
}
