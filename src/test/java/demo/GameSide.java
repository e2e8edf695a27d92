/*
 * Acts as both the host and the game for app-level tests. start() sets up the local servers and
 * the patch fetch URL, and resets the static singletons of the app, SDK, Tinker, UserPrefs and
 * EventBus so each run begins like a new process. It then registers itself as the listener for
 * native-to-JS messages. launch() grants permissions and brings up MainActivity. The static
 * helpers run started services, open and close child activities the way the system would, and
 * serve files for the update server. Messages to JS pile up in received, where await and find look
 * them up, and send passes JS messages into the bridge.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirarel.sdk.SDKManager;
import com.q1.sdk.SdkTestSupport;
import com.tencent.tinker.lib.tinker.Tinker;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import layaair.game.browser.ExportJavaFunction;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stub.server.LocalServer;
import stub.server.PatchRoutes;

import tinker.sample.android.util.TinkerManager;
import tinker.sample.android.util.UserPrefs;

/**
 * Plays the host and the game side of the app under Robolectric (for the shell's tests and StartApp):
 * starts the stand-in servers, gives the app the process-wide state of a new process, launches the
 * Application (classes using it run with @LazyApplication(ON)) and MainActivity, hears every message
 * the native side sends to JS, feeds JS messages into JSBridge.js2Nactive and runs the main looper
 * until something has happened.
 */
public class GameSide implements ExportJavaFunction.JSListener {
    /**
     * Copy-on-write, because native callbacks may add entries from other threads while find loops
     * over a snapshot.
     */
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();
    /** Also told of each message to JS (StartApp prints them). */
    public volatile ExportJavaFunction.JSListener echo;
    /**
     * Static and lazily created by serve, and set back to null by start so each run begins with a
     * fresh copy of the data files.
     */
    private static File sH5Data;

    /** Starts the servers and a fresh process state; the app itself starts with launch(). */
    public static GameSide start() {
        LocalServer server = LocalServer.start();
        // Set before the app launches so its patch fetch goes to the local server.
        System.setProperty("mender.fetch.url", server.baseUrl() + PatchRoutes.FETCH_PATH);
        // Cleared with sH5Data so the update server goes back to its default data until serve is
        // called again.
        System.clearProperty("stub.h5data");
        sH5Data = null;
        // What a new process would not have: the app's, the SDK's and the libraries' singletons of an earlier run.
        SdkTestSupport.forgetEarlierRun();
        SdkTestSupport.setStatic(TinkerManager.class, "isInstalled", false);
        SdkTestSupport.setStatic(Tinker.class, "sInstance", null);
        SdkTestSupport.setStatic(Tinker.class, "sInstalled", false);
        SdkTestSupport.setStatic(UserPrefs.class, "instance", null);
        SdkTestSupport.setStatic(EventBus.class, "defaultInstance", null);
        // SDKManager.Instance stays the same object, so only its init flag, systems and callback
        // are cleared, letting init run again.
        SdkTestSupport.setField(SDKManager.class, SDKManager.Instance, "mIsInited", false);
        SdkTestSupport.setField(SDKManager.class, SDKManager.Instance, "mSystems", null);
        SdkTestSupport.setField(SDKManager.class, SDKManager.Instance, "mCallback", null);
        MainActivity.mSplashDialog = null;
        GameSide side = new GameSide();
        // Registered last, once the static state is reset, so only messages from the app started
        // after this reach this side.
        ExportJavaFunction.setListener(side);
        return side;
    }

    /**
     * Starts the Application and the launcher activity, as the system does on a tap on the icon,
     * with these permissions granted.
     */
    public ActivityController<MainActivity> launch(String... permissions) {
        // Permissions are granted before setup so MainActivity already has them in onCreate.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Runs the service of this type once the app has started it, as the system does (an
     * IntentService works on its own thread); other services started meanwhile are passed over.
     */
    public static <T extends Service> T runStartedService(Class<T> type) {
        Intent[] intent = new Intent[1];
        SdkTestSupport.pumpUntil("the start of " + type.getSimpleName(), () -> {
            // getNextStartedService takes each intent off the queue, so services of other types
            // are used up and will not be returned later.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (next.getComponent().getClassName().equals(type.getName())) {
                    intent[0] = next;
                    return true;
                }
            }
            return false;
        });
        // startCommand with flags 0 and start id 1 is the first delivery of the found intent,
        // after onCreate.
        return Robolectric.buildService(type, intent[0]).create().startCommand(0, 1).get();
    }

    /**
     * Launches the next activity MainActivity asked for, as the system does (MainActivity pauses,
     * the new one comes up, MainActivity stops); null when none was asked for or it isn't the app's.
     */
    public static ActivityController<? extends Activity> openStarted(ActivityController<MainActivity> main) {
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        // An intent with no component, such as an implicit one for another app, cannot be built
        // into an activity here.
        if (started == null || started.intent.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
        // The order pause, set up the child, then stop matches the system's lifecycle order when
        // one activity starts another.
        main.pause();
        ActivityController<? extends Activity> child = Robolectric.buildActivity(type, started.intent).setup();
        main.stop();
        return child;
    }

    /** Back to MainActivity once the activity it started has finished; MainActivity gets its result. */
    public static void closeFinished(ActivityController<MainActivity> main, ActivityController<? extends Activity> child) {
        Activity activity = child.get();
        child.pause();
        // Passes the child's own intent, result code and result intent to MainActivity before it
        // restarts, so its onActivityResult runs as in a real return.
        shadowOf(main.get()).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                shadowOf(activity).getResultIntent());
        main.restart().resume();
        child.stop().destroy();
    }

    /** Serves this text as the game update server's file (null: the file is missing). */
    public static void serve(String name, String text) throws IOException {
        // On first use the default files in stubs/data/h5 are copied into a temp directory, and
        // the property points the update server at it. Later calls only change single files there.
        if (sH5Data == null) {
            sH5Data = Files.createTempDirectory("h5data").toFile();
            for (File file : new File("stubs/data/h5").listFiles()) {
                Files.copy(file.toPath(), new File(sH5Data, file.getName()).toPath());
            }
            System.setProperty("stub.h5data", sH5Data.getPath());
        }
        File file = new File(sH5Data, name);
        if (text == null) {
            file.delete();
        } else {
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    public void onCallBackToJS(Class<?> javaClass, String methodName, Object value) {
        try {
            // Each message must be JSON; anything else throws into the native caller so the test
            // fails where the message was sent.
            received.add(new JSONObject(String.valueOf(value)));
        } catch (JSONException e) {
            throw new IllegalStateException("not JSON: " + value, e);
        }
        if (echo != null) {
            echo.onCallBackToJS(javaClass, methodName, value);
        }
    }

    /** A message from JS, as the engine hands it to the bridge. */
    public void send(String json) {
        JSBridge.js2Nactive(json);
    }

    /** The first message to JS with this tag and eventID, waiting for it. */
    public JSONObject await(String tag, int eventID) {
        JSONObject[] found = new JSONObject[1];
        try {
            // pumpUntil throws AssertionError on timeout; it is thrown again with the list of
            // received messages so the failure shows what did arrive.
            SdkTestSupport.pumpUntil("message " + tag + "/" + eventID, () -> (found[0] = find(tag, eventID)) != null);
        } catch (AssertionError timedOut) {
            throw new AssertionError("no message " + tag + "/" + eventID + " in " + received);
        }
        return found[0];
    }

    public JSONObject find(String tag, int eventID) {
        for (JSONObject message : received) {
            // A message with no eventID reads as -1, so it matches only when -1 is asked for.
            if (tag.equals(message.optString("tag")) && message.optInt("eventID", -1) == eventID) {
                return message;
            }
        }
        return null;
    }

    /** The texts a view shows, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An INVISIBLE or GONE view is skipped along with all its children, so hidden text never
        // appears in the list.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited depth-first in index order, which gives the layout order the
            // result relies on.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
