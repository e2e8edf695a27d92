/*
 * Shared helpers for the SDK tests. launch points the manifest's server URLs at a freshly started
 * local server, clears process-wide SDK state and builds an Activity; init then runs
 * Q1SdkHelper.init with a RecordingCallback and waits for the app settings. The remaining methods
 * pump the main looper, find the dialog on top or a view inside it, click, and read toasts and
 * started pages, while setStatic, setField and readStatic reach private fields. Every waiting
 * helper goes through pumpUntil, so each is bounded by TIMEOUT_MS and fails with an AssertionError
 * naming what it waited for. The expected order is launch, then init, then the interaction
 * helpers.
 */
package com.q1.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prirarel.sdk.Q1SdkHelper;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.Q1Callback;
import com.q1.sdk.dialog.UserCenterDialog;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.entity.BindingResult;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.PaymentResult;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.locator.ServiceRegistry;
import com.q1.sdk.manager.DialogManager;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.webview.WebActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stub.server.LocalServer;
import stub.server.ReportRoutes;
import stub.server.SdkRoutes;

/**
 * Shared set-up for the SDK's job tests: the stand-in server, a launched Activity, the SDK
 * initialised as the app does (Q1SdkHelper.init) with a recording callback, a bounded looper pump,
 * the dialog and toast on screen, and reflection on process-wide state (the app shell's GameSide
 * and the other packages' tests share the pump and the reflection).
 */
public final class SdkTestSupport {

    /**
     * Milliseconds allowed for each pumpUntil wait; tests also pass it to ReportRoutes.await.
     */
    public static final long TIMEOUT_MS = 10000;

    private SdkTestSupport() {
    }

    /** Every result the SDK handed to the game, in order. */
    public static final class RecordingCallback implements Q1Callback {
        /**
         * Copy-on-write lists let the test read them in pumpUntil conditions while results are
         * being added, even from another thread.
         */
        public final List<LoginResult> logins = new CopyOnWriteArrayList<>();
        public final List<PaymentResult> payments = new CopyOnWriteArrayList<>();
        public final List<AuthResult> auths = new CopyOnWriteArrayList<>();
        public final List<BindingResult> bindings = new CopyOnWriteArrayList<>();

        @Override
        public void onLoginCallback(LoginResult loginResult) {
            logins.add(loginResult);
        }

        @Override
        public void onPaymentCallback(PaymentResult paymentResult) {
            payments.add(paymentResult);
        }

        @Override
        public void onAuthCallback(AuthResult authResult) {
            auths.add(authResult);
        }

        @Override
        public void onBindingCallback(BindingResult bindingResult) {
            bindings.add(bindingResult);
        }
    }

    /**
     * Starts the stand-in server with empty accounts and reports (its port may differ from the
     * manifest's through -Dstub.port, so the manifest's server URLs are pointed at it), forgets an
     * earlier test's state (forgetEarlierRun) and launches a plain Activity.
     */
    public static Activity launch() {
        // The slash is appended so each rewritten server URL ends in one.
        String base = LocalServer.start().baseUrl() + "/";
        Context app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Every meta-data key starting with Q1_SERVER_URL is overwritten, so all server URL
        // entries reach the local server; this has to happen before init reads them.
        for (String key : metaData.keySet()) {
            if (key.startsWith("Q1_SERVER_URL")) {
                metaData.putString(key, base);
            }
        }
        // The reset comes after the URL rewrite and before the Activity is built, so nothing from
        // an earlier test reacts to the new Activity.
        forgetEarlierRun();
        // setup runs the Activity through create, start and resume, so it can host dialogs.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * What a new process would not have: the stand-in server's accounts and reports, and the SDK's
     * process-wide singletons and services of an earlier test.
     */
    public static void forgetEarlierRun() {
        // Empties the local server's accounts and recorded reports.
        SdkRoutes.reset();
        ReportRoutes.clear();
        // Nulling each instance field makes the next getInstance build a fresh singleton; a field
        // name that does not match a declared field makes setStatic throw IllegalStateException.
        setStatic(SdkController.class, "instance", null);
        setStatic(DialogManager.class, "instance", null);
        setStatic(ReportManager.class, "instance", null);
        setStatic(CallbackManager.class, "sInstance", null);
        setStatic(Advertiser.class, "sInstance", null);
        // This singleton is not dropped; only its mInit flag is set back to false, and getInstance
        // may create it at this point.
        setField(ToutiaoHelper.class, ToutiaoHelper.getInstance(), "mInit", false);
        setStatic(Q1ToastUtils.class, "welcomeDialog", null);
        ((Map<?, ?>) readStatic(ServiceRegistry.class, "services")).clear();
    }

    /**
     * Q1SdkHelper.init with a recording callback; once initialised, pumps until the app settings
     * from the stand-in server are in the SDK's config.
     */
    public static RecordingCallback init(Activity activity) {
        RecordingCallback callback = new RecordingCallback();
        Q1SdkHelper.init(activity, callback);
        // Only an initialised SDK fetches settings; without this check, the wait below would time
        // out whenever init is refused, as when the app id is missing.
        if (SdkController.getInstance().isInitialized()) {
            // As the SDK system's onCreate does after init.
            new Q1SdkHelper().onAttachedToWindow();
            // A user-centre URL in the config serves as the sign that the settings have arrived.
            pumpUntil("app settings", () -> ServiceLocator.getConfigService().getConfig().getUserCenter() != null);
        }
        return callback;
    }

    /** Runs the main looper's due tasks until the condition holds; fails after TIMEOUT_MS. */
    public static void pumpUntil(String what, BooleanSupplier condition) {
        // The deadline uses the wall clock because the server and the SDK's network work run on
        // real threads, not on Robolectric's clock.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            // idle runs the tasks that are due now on the main looper, which is where the SDK's
            // results are delivered for the condition to see.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is tested before the deadline, so the last pump still counts; the loop
            // only fails after a pass that found it false.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // A short sleep gives the server and background threads time to work between
                // pumps.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper's due tasks once. */
    public static void pump() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog showing now (the latest shown that is still up), or null. */
    public static Dialog shownDialog() {
        // Pumping first applies any pending show or dismiss before the list is read.
        pump();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The search runs newest first, and dismissed dialogs stay in the list, so isShowing skips
        // them and the newest still showing wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Waits until a dialog of the type shows and returns it. */
    public static <T extends Dialog> T awaitDialog(Class<T> type) {
        pumpUntil(type.getSimpleName(), () -> type.isInstance(shownDialog()));
        // shownDialog is called again after the wait; the cast fails if another dialog has come on
        // top in between.
        return type.cast(shownDialog());
    }

    /**
     * Q1PlatformSDK.showUserCenter with a session: the centre shows, then its silent token refresh
     * (no loading dialog) saves a new user and renders again; returns the centre once that is done.
     */
    public static UserCenterDialog showUserCenterAndAwaitRefresh() {
        // Kept by reference: the refresh stores a new UserInfo, so the condition below holds even
        // when the new data equals the old.
        UserInfo before = ServiceLocator.getUserService().getCachedUser();
        Q1PlatformSDK.showUserCenter();
        UserCenterDialog centre = awaitDialog(UserCenterDialog.class);
        pumpUntil("the user centre's token refresh", () -> ServiceLocator.getUserService().getCachedUser() != before);
        return centre;
    }

    /** Types the text into the shown dialog's text field with the id (or the one a widget with the id wraps). */
    public static void fill(int id, String text) {
        // find also returns the view itself, so the id may name the EditText or a widget that
        // wraps one.
        EditText field = find(view(id), EditText.class);
        assertNotNull("no text field in view " + id, field);
        field.setText(text);
    }

    /** Clicks the shown dialog's view with the id and runs what it posted. */
    public static void click(int id) {
        view(id).performClick();
        // The pump runs whatever the click posted, such as a dialog it shows.
        pump();
    }

    /** The view with the id in the dialog on top, waiting while another (a loading one) covers it. */
    private static View view(int id) {
        // A loading dialog on top lacks the id, so the wait lasts until the top dialog holds the
        // view.
        pumpUntil("a dialog on top with view " + id,
                () -> shownDialog() != null && shownDialog().findViewById(id) != null);
        return shownDialog().findViewById(id);
    }

    /** Waits until the latest toast says the text (the SDK's toasts show the dialog_hint layout). */
    public static void awaitToast(String text) {
        try {
            pumpUntil("toast " + text, () -> text.equals(latestToast()));
        } catch (AssertionError timedOut) {
            // Rethrown with the latest toast's text, so a wrong toast is visible in the failure.
            throw new AssertionError("timed out waiting for toast " + text + "; the latest: " + latestToast());
        }
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast with a tv_hint view is read from it; otherwise the shadow's plain toast text is
        // used.
        View hint = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_hint);
        return hint == null ? ShadowToast.getTextOfLatestToast() : ((TextView) hint).getText().toString();
    }

    /** The web page the SDK started last: WebActivity, launched, and the URL it loaded. */
    public static String startedPage() {
        // getNextStartedActivity consumes the intent, so each call reads the next started
        // activity, and a call with none left fails the assertion.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // The page is built from the intent so the URL the WebView loaded can be read.
        Activity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        return shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    /** The view itself or the first in it (depth first) of the type, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // Pre-order, depth first: a view matches before its children, and the first match in child
        // order wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static Object readStatic(Class<?> type, String name) {
        try {
            // Only fields the type itself declares are found, not inherited ones; a failure comes
            // back as IllegalStateException.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setStatic(Class<?> type, String name, Object value) {
        setField(type, null, name, value);
    }

    /** Sets the field the type declares on the object (null: the static field). */
    public static void setField(Class<?> type, Object object, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(object, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
