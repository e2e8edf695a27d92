package com.q1.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirarel.sdk.Q1SdkHelper;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.Q1Callback;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.entity.BindingResult;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.PaymentResult;
import com.q1.sdk.locator.ServiceRegistry;
import com.q1.sdk.manager.DialogManager;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.report.ReportManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
 * initialised as the app does (Q1SdkHelper.init) with a recording callback, a bounded looper pump
 * and the dialog on screen.
 */
public final class SdkTestSupport {

    public static final long TIMEOUT_MS = 10000;

    private SdkTestSupport() {
    }

    /** Every result the SDK handed to the game, in order. */
    public static final class RecordingCallback implements Q1Callback {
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
     * manifest's through -Dstub.port, so the manifest's server URLs are pointed at it), forgets the
     * SDK's process-wide singletons and services of an earlier test, and launches a plain Activity.
     */
    public static Activity launch() {
        String base = LocalServer.start().baseUrl() + "/";
        Context app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        for (String key : metaData.keySet()) {
            if (key.startsWith("Q1_SERVER_URL")) {
                metaData.putString(key, base);
            }
        }
        SdkRoutes.reset();
        ReportRoutes.clear();
        clearStatic(SdkController.class, "instance");
        clearStatic(DialogManager.class, "instance");
        clearStatic(ReportManager.class, "instance");
        clearStatic(CallbackManager.class, "sInstance");
        clearStatic(Advertiser.class, "sInstance");
        ((Map<?, ?>) readStatic(ServiceRegistry.class, "services")).clear();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Q1SdkHelper.init with a recording callback; once initialised, pumps until the app settings
     * from the stand-in server are in the SDK's config.
     */
    public static RecordingCallback init(Activity activity) {
        RecordingCallback callback = new RecordingCallback();
        Q1SdkHelper.init(activity, callback);
        if (SdkController.getInstance().isInitialized()) {
            pumpUntil("app settings", () -> ServiceLocator.getConfigService().getConfig().getUserCenter() != null);
        }
        return callback;
    }

    /** Runs the main looper's due tasks until the condition holds; fails after TIMEOUT_MS. */
    public static void pumpUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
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
        pump();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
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
        return type.cast(shownDialog());
    }

    /** Types the text into the shown dialog's view with the id (a text field or a widget wrapping one). */
    public static void fill(int id, String text) {
        View view = view(id);
        while (!(view instanceof TextView) && view instanceof ViewGroup) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        ((TextView) view).setText(text);
    }

    /** Clicks the shown dialog's view with the id and runs what it posted. */
    public static void click(int id) {
        view(id).performClick();
        pump();
    }

    /** The view with the id in the dialog on top, waiting while another (a loading one) covers it. */
    private static View view(int id) {
        pumpUntil("a dialog on top with view " + id,
                () -> shownDialog() != null && shownDialog().findViewById(id) != null);
        return shownDialog().findViewById(id);
    }

    private static Object readStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clearStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
