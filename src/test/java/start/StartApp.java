/*
 * Runs the app from the command line: main stores the arguments in system properties and then runs
 * this class as a JUnit test, so that run executes inside Robolectric's sandbox. run launches the
 * app, feeds each message line to the game side and settles after each one. settle advances the
 * app's clock while hosting the screens the app opens and closes. report prints each screen and
 * dialog once and each new toast. When a PNG path was given, saveScreen draws the top window with
 * its showing dialogs.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import demo.GameSide;
import demo.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The start command (README, "Start"): runs the app in its host, Robolectric, with the local
 * stand-in servers, and plays the game side only. Each line of the message file (one JSON message)
 * goes into JSBridge.js2Nactive; every message the native side sends to JS and each dialog, toast or
 * screen that opens (title and texts) is printed; a PNG of the screen is saved at the end if asked.
 * Not a test: its package is outside the tests' and its name matches none of surefire's patterns.
 *
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=start.StartApp \
 *       -Dexec.args="MESSAGES.jsonl [SCREEN.png]"
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {
    /** Real time given to the app after each message (the servers answer on other threads). */
    private static final long SETTLE_MS = 1500;

    public static void main(String[] args) {
        // A wrong argument count exits with status 2 before anything runs.
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: StartApp MESSAGES.jsonl [SCREEN.png]");
            System.exit(2);
        }
        // JUnit creates the test instance itself, so the file paths reach run through system
        // properties, not arguments.
        System.setProperty("startapp.messages", args[0]);
        boolean nativeGraphics = !(System.getProperty("os.name").startsWith("Linux")
                && System.getProperty("os.arch").contains("aarch64"));
        // On Linux aarch64 the PNG request is dropped with a note, and the rest still runs.
        if (args.length > 1 && !nativeGraphics) {
            // Robolectric ships its native graphics for Linux x86-64 and macOS only.
            System.err.println("no PNG: Robolectric has no native graphics for Linux on Arm");
        } else if (args.length > 1) {
            System.setProperty("startapp.png", args[1]);
            // Real drawing, for the PNG only.
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The exit status is 0 only if run passed; each failure's trace is printed first.
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Identity, not equals, decides what was already printed, so each screen or dialog object is
     * printed once.
     */
    private final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
    private ActivityController<MainActivity> main;
    private ActivityController<? extends Activity> child;
    /**
     * How many toasts have been printed so far, compared against ShadowToast's running count.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        GameSide game = GameSide.start();
        // Every message the native side sends to JS is printed as it goes.
        game.echo = (javaClass, method, value) -> System.out.println("native -> JS: " + value);
        // The device plays any video: 3 s long.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        main = game.launch();
        settle();
        // Lines are trimmed before use, and blank ones are skipped.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("startapp.messages")), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("JS -> native: " + line.trim());
            game.send(line.trim());
            settle();
        }
        String png = System.getProperty("startapp.png");
        if (png != null) {
            saveScreen(png);
            System.out.println("screen saved to " + png);
        }
    }

    /** Runs the app for a while (its clock too), hosting what it opens and printing what shows. */
    private void settle() throws InterruptedException {
        // Each pass sleeps at least 20 ms, so a settle makes at most 1500 / 20 = 75 passes, each
        // moving the app clock 100 ms: up to 7.5 s of app time for 1.5 s of real time.
        long end = System.currentTimeMillis() + SETTLE_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Only one child screen is hosted at a time: a new one is looked for only while none
            // is open, and a finishing one is closed back into main first.
            if (child == null) {
                child = GameSide.openStarted(main);
            } else if (child.get().isFinishing()) {
                GameSide.closeFinished(main, child);
                child = null;
            }
            report();
            Thread.sleep(20);
        }
    }

    private void report() {
        // The hosted child, if any, is the screen on top; otherwise main.
        Activity top = child != null ? child.get() : main.get();
        if (seen.add(top)) {
            print("screen " + top.getClass().getSimpleName(), top.getWindow().getDecorView());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs that are shown again after being dismissed are not printed again, since seen
            // still holds them.
            if (dialog.isShowing() && seen.add(dialog)) {
                print("dialog " + dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
            }
        }
        // Only the latest toast's text is printed, so two toasts in one pass print once, with the
        // later text.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(String what, View view) {
        System.out.println("[" + what + "] " + String.join(" | ", GameSide.texts(view)));
    }

    /** The top activity's window with the dialogs showing over it, centred as the system places them. */
    private void saveScreen(String file) throws Exception {
        View screen = (child != null ? child.get() : main.get()).getWindow().getDecorView();
        // The bitmap takes the top window's size, and each showing dialog is drawn over it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                View view = dialog.getWindow().getDecorView();
                canvas.save();
                // The offset centres the dialog: a 1080-wide screen and an 800-wide dialog give x
                // = (1080 - 800) / 2 = 140.
                canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
                view.draw(canvas);
                canvas.restore();
            }
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
