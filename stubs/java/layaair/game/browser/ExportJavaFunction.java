// Stand-in for the LayaAir engine's native-to-JS bridge (layaair.game.browser.ExportJavaFunction): hands each message to whoever plays the game side.
package layaair.game.browser;

import android.util.Log;

public class ExportJavaFunction {

    /** The game side: receives every call the native code makes into JS. */
    public interface JSListener {
        void onCallBackToJS(Class<?> javaClass, String methodName, Object value);
    }

    private static volatile JSListener sListener;

    public static void setListener(JSListener listener) {
        sListener = listener;
    }

    public static void CallBackToJS(Class<?> javaClass, String methodName, Object value) {
        JSListener listener = sListener;
        if (listener != null) {
            listener.onCallBackToJS(javaClass, methodName, value);
        } else {
            // With no listener set, the message is only logged, whereas the engine's class passes
            // it into the game's JS runtime.
            Log.i("ExportJavaFunction", javaClass.getName() + "." + methodName + " <- " + value);
        }
    }
}
