/*
 * Receives JSON messages from the game engine on the engine's thread and replays each one on the
 * Android main thread. There, each message first hides the splash dialog if one is still up, then
 * goes to SDKManager as the same string. The static main-looper Handler is the only hop between
 * the two threads, so messages are handled in the order they were posted.
 */
package demo;

import android.os.Handler;
import android.os.Looper;

import com.prirarel.sdk.SDKManager;

/**
 * Entry point the game's JS calls (js2Nactive) and the class native messages are sent back to. The
 * engine calls in on its own thread; each message is handled on the main thread.
 */
public class JSBridge {
    /**
     * Bound to the main looper when the class loads, so every Runnable posted here runs on the UI
     * thread, whichever thread posted it.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    public static MainActivity mMainActivity = null;

    public static void js2Nactive(final String json) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // A message from the game means the game is up: the splash goes.
                if (MainActivity.mSplashDialog != null) {
                    MainActivity.mSplashDialog.dismissSplash();
                }
                // The splash is dismissed before the message is handled, so nothing the message
                // brings up sits under the splash.
                SDKManager.Instance.handleMessage(json);
            }
        });
    }
}
