/*
 * Runs the hot-patch flow end to end against the local patch route. A test offers an encrypted
 * patch through PatchRoutes, calls start() and fetchPatch(), then waits on the recorded reports
 * before checking what PatchManager saved, the extracted files and SpHelper's version.
 * newProcess() stands in for an app restart: it drops the module's static singletons and object
 * cache and clears the reports, while files and preferences on disk stay. received() bypasses the
 * server and gives a file straight to the parser to read the code it answers.
 */
package com.q1.mender.patch;

import static com.q1.sdk.SdkTestSupport.pumpUntil;
import static com.q1.sdk.SdkTestSupport.readStatic;
import static com.q1.sdk.SdkTestSupport.setStatic;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.q1.mender.callback.MenderParseCallback;
import com.q1.mender.core.Mender;
import com.q1.mender.entity.ParseResult;
import com.q1.mender.entity.PatchInfo;
import com.q1.mender.helper.ObjectCacheHelper;
import com.q1.mender.manager.PatchManager;
import com.q1.mender.patch.entity.ReportParams;
import com.q1.mender.patch.helper.SpHelper;
import com.q1.mender.patch.reporter.PatchReporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import stub.server.LocalServer;
import stub.server.PatchRoutes;

/**
 * The hot-patch jobs through MenderPatch against the stand-in patch server. A plain Application, so
 * the app's own start doesn't run the patch jobs beside the test's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MenderPatchTest {

    /**
     * Fixed entry contents, so extracted files can be compared byte for byte with what went into
     * the patch.
     */
    private static final byte[] DEX = "dex bytes".getBytes(StandardCharsets.UTF_8);
    private static final byte[] RES = "res bytes".getBytes(StandardCharsets.UTF_8);

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One recorder for the whole test: newProcess only clears its events, and every start()
     * registers this same object again.
     */
    private final Reporter reporter = new Reporter();

    /** Records each report as "step:code", e.g. "check:1000", "parseFailed:7". */
    static class Reporter implements PatchReporter {
        /**
         * A copy-on-write list, so the test thread can read and compare it while reports may still
         * be added from other threads.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        public void onDownloadFailed(ReportParams p) { events.add("downloadFailed:" + p.code); }
        public void onDownloadSucceed(ReportParams p) { events.add("download:" + p.code); }
        public void onInstallFailed(ReportParams p) { events.add("installFailed:" + p.code); }
        public void onInstallSucceed(ReportParams p) { events.add("install:" + p.code); }
        public void onParseFailed(ReportParams p) { events.add("parseFailed:" + p.code); }
        public void onParseSucceed(ReportParams p) { events.add("parse:" + p.code); }
        public void onUpdateCheck(ReportParams p) { events.add("check:" + p.code); }
    }

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts with the fetch address pointing at the local
        // server's patch route.
        System.setProperty("mender.fetch.url", LocalServer.start().baseUrl() + PatchRoutes.FETCH_PATH);
        // Also resets the statics, so singletons left by an earlier test in the same JVM don't
        // carry over.
        newProcess();
    }

    @After
    public void tearDown() {
        // Routes are static, so an offer left in place would be served to the next test.
        PatchRoutes.clear();
    }

    @Test
    public void offeredPatchIsDownloadedParsedAndSaved() throws Exception {
        // Version 3 with both a dex and a resources entry, so both extracted paths can be checked.
        byte[] patch = patch("{\"menderId\":\"q1sdk\",\"type\":[\"dex\",\"res\"],\"patchVersionCode\":3}", true, true);
        PatchRoutes.offer("q1sdk", 3, patch);
        start().fetchPatch();
        // parse:1 is the last report of a successful fetch, so waiting for it means every earlier
        // step has reported.
        pumpUntil("report parse:1", () -> reporter.events.contains("parse:1"));

        // The exact list also shows there was no install report, since nothing was saved before
        // this start.
        assertEquals(Arrays.asList("check:1001", "download:0", "parse:1"), reporter.events);
        PatchInfo info = PatchManager.getInstance(app).getPatchInfo("q1sdk");
        assertEquals(3, info.getPatchVersionCode());
        // The base id is the MD5 of the patch file as served, that is, of the encrypted bytes.
        assertEquals(md5(patch), info.getBaseId());
        // The patch folder is named from the first 8 hex digits of the MD5 of the menderId
        // "q1sdk".
        File dir = new File(app.getApplicationInfo().dataDir, "mender/patch-" + md5("q1sdk".getBytes()).substring(0, 8));
        assertEquals(new File(dir, "dex/patch.dex").getAbsolutePath(), info.getDexPatchPath());
        assertArrayEquals(DEX, Files.readAllBytes(new File(dir, "dex/patch.dex").toPath()));
        assertArrayEquals(RES, Files.readAllBytes(new File(dir, "res/resources.apk").toPath()));
        // SpHelper's version follows the saved patch's patchVersionCode.
        assertEquals(3, SpHelper.getPatchVersion());
    }

    @Test
    public void badPatchesAreRefusedWithTheirCodes() throws Exception {
        // No menderId in package_info: refused with 7 and reported.
        PatchRoutes.offer("q1sdk", 2, patch("{\"type\":[\"res\"],\"patchVersionCode\":2}", false, true));
        // The first phase only waits for the code; its full report list is not checked.
        start().fetchPatch();
        pumpUntil("report parseFailed:7", () -> reporter.events.contains("parseFailed:7"));

        // A patch that can't be read after decryption: reported once, with 5.
        newProcess();
        // Nothing is saved after the first phase's refusal, so this offer is judged on its own
        // contents.
        PatchRoutes.offer("q1sdk", 2, patch(null, false, true));
        start().fetchPatch();
        pumpUntil("report parseFailed:5", () -> reporter.events.contains("parseFailed:5"));
        // Gives a late second report time to arrive, so the exact list below can show the refusal
        // was reported only once.
        Thread.sleep(300);
        assertEquals(Arrays.asList("check:1001", "download:0", "parseFailed:5"), reporter.events);

        // Older than the saved patch: 9; not an .apk: 4.
        PatchRoutes.offer("q1sdk", 3, patch("{\"menderId\":\"q1sdk\",\"type\":[\"res\"],\"patchVersionCode\":3}", false, true));
        newProcess();
        start().fetchPatch();
        pumpUntil("report parse:1", () -> reporter.events.contains("parse:1"));
        // 2 is older than the saved 3, so it is refused even though its contents are valid.
        assertEquals(9, received("q1sdk-2.apk", patch("{\"menderId\":\"q1sdk\",\"type\":[\"res\"],\"patchVersionCode\":2}", false, true)));
        // The contents are a valid newer version 4, so only the .zip name causes the refusal.
        assertEquals(4, received("q1sdk-4.zip", patch("{\"menderId\":\"q1sdk\",\"type\":[\"res\"],\"patchVersionCode\":4}", false, true)));
        // package_info that isn't whole JSON: 5, as a missing one.
        assertEquals(5, received("q1sdk-5.apk", patch("{\"menderId\":\"q1sdk\",", false, true)));
        // Listed as dex but without patch.dex: 10.
        assertEquals(10, received("q1sdk-6.apk", patch("{\"menderId\":\"q1sdk\",\"type\":[\"dex\"],\"patchVersionCode\":6}", false, true)));
        // None of the refused files replaced the saved version 3.
        assertEquals(3, PatchManager.getInstance(app).getPatchInfo("q1sdk").getPatchVersionCode());
    }

    @Test
    public void nextStartInstallsTheSavedPatchAndReports() throws Exception {
        // Dex only, so at the next start the install step has a dex to load.
        PatchRoutes.offer("q1sdk", 1, patch("{\"menderId\":\"q1sdk\",\"type\":[\"dex\"],\"patchVersionCode\":1}", true, false));
        start().fetchPatch();
        pumpUntil("report parse:1", () -> reporter.events.contains("parse:1"));

        // A new start with no fetch: the install of the saved patch is the only thing that can
        // report.
        newProcess();
        start();
        // Robolectric's class loader is no PathClassLoader, so the dex step answers 16.
        assertEquals(Arrays.asList("installFailed:16"), reporter.events);
        // After the failed install, no loaded patch result is left for "q1sdk".
        assertNull(Mender.with("q1sdk").getLoadedPatchResult("q1sdk"));
    }

    @Test
    public void savedPatchStaysWhileOfferedAndGoesWhenWithdrawn() throws Exception {
        // Nothing is offered yet, so the check is the only report and nothing is saved.
        start().fetchPatch();
        pumpUntil("report check:1000", () -> reporter.events.contains("check:1000"));
        assertEquals(Arrays.asList("check:1000"), reporter.events);
        assertNull(PatchManager.getInstance(app).getPatchInfo("q1sdk"));
        assertEquals(0, SpHelper.getPatchVersion());

        newProcess();
        PatchRoutes.offer("q1sdk", 1, patch("{\"menderId\":\"q1sdk\",\"type\":[\"res\"],\"patchVersionCode\":1}", false, true));
        start().fetchPatch();
        pumpUntil("report parse:1", () -> reporter.events.contains("parse:1"));
        // Kept so the end of the test can check that the withdrawal deleted this folder.
        String baseDir = PatchManager.getInstance(app).getPatchInfo("q1sdk").getBasePatchDir();

        // Still offered at the next start: the saved patch stays (the same one again is 8).
        newProcess();
        // The version 1 offer is still in place, because newProcess leaves the routes alone.
        start().fetchPatch();
        pumpUntil("report parseFailed:8", () -> reporter.events.contains("parseFailed:8"));
        // (The first report is the saved patch's install at start.)
        assertEquals(Arrays.asList("check:1001", "download:0", "parseFailed:8"), reporter.events.subList(1, 4));
        assertEquals(1, PatchManager.getInstance(app).getPatchInfo("q1sdk").getPatchVersionCode());

        // A newer one replaces it.
        PatchRoutes.offer("q1sdk", 2, patch("{\"menderId\":\"q1sdk\",\"type\":[\"res\"],\"patchVersionCode\":2}", false, true));
        newProcess();
        start().fetchPatch();
        pumpUntil("report parse:1", () -> reporter.events.contains("parse:1"));
        // Index 1 again, because the saved version 1 was installed at start first.
        assertEquals("check:1002", reporter.events.get(1));
        assertEquals(2, SpHelper.getPatchVersion());

        // Withdrawn: the saved patch is removed.
        PatchRoutes.clear();
        newProcess();
        start().fetchPatch();
        pumpUntil("report check:1000", () -> reporter.events.contains("check:1000"));

        assertNull(PatchManager.getInstance(app).getPatchInfo("q1sdk"));
        // The saved patch's folder on disk is deleted, not just its record.
        assertFalse(new File(baseDir).exists());
        assertEquals(0, SpHelper.getPatchVersion());
    }

    /** The app's start: MenderPatch set up as the SDK does, which installs any saved patch. */
    private MenderPatch start() {
        // Setup only; fetchPatch is left to the caller, so a test can model a start without a
        // fetch.
        return MenderPatch.init(app).patchReporter(reporter).menderId("q1sdk").baseVersion("2.2.8")
                .addCondition("appid", 1);
    }

    private void newProcess() throws Exception {
        restartMender();
        reporter.events.clear();
    }

    /** Forgets what the patch module kept in memory, as a new start of the app would. */
    public static void restartMender() throws Exception {
        // Only in-memory state is dropped here; the saved patch files and preferences stay, which
        // is how the next start finds a saved patch.
        setStatic(MenderPatch.class, "sInstance", null);
        setStatic(PatchManager.class, "sInstance", null);
        setStatic(Mender.class, "sMender", null);
        ((Map<?, ?>) readStatic(ObjectCacheHelper.class, "mCache")).clear();
    }

    /** Hands a patch file straight to the parser and returns the code it answers. */
    private int received(String name, byte[] patch) throws Exception {
        // The name is given by the caller because the parser's answer depends on it, as the .zip
        // case shows.
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), patch);
        // An array works as a mutable holder the anonymous callback can write to; 0 means no
        // answer yet.
        int[] code = {0};
        MenderPatch.onPatchReceived(app, "q1sdk", file, new MenderParseCallback() {
            public void onSuccess(ParseResult result) { code[0] = result.getCode(); }
            public void onFailure(int failureCode, String msg) { code[0] = failureCode; }
        });
        // Relies on every answer code being non-zero; a 0 would leave this wait running.
        pumpUntil("the parse code", () -> code[0] != 0);
        return code[0];
    }

    /** A patch file: a zip of assets/package_info (unless null), patch.dex, resources.apk, DES-encrypted. */
    public static byte[] patch(String packageInfo, boolean dex, boolean res) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // The stream is closed before the bytes are read, so the zip's end records are written and
        // the archive is whole.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            if (packageInfo != null) {
                out.putNextEntry(new ZipEntry("assets/package_info"));
                out.write(packageInfo.getBytes(StandardCharsets.UTF_8));
            }
            if (dex) {
                out.putNextEntry(new ZipEntry("patch.dex"));
                out.write(DEX);
            }
            if (res) {
                out.putNextEntry(new ZipEntry("resources.apk"));
                out.write(RES);
            }
        }
        // The file is the encrypted zip, so whatever reads these files has to use the same
        // algorithm and key.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec("KEY_HERE".getBytes())));
        return cipher.doFinal(zip.toByteArray());
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            // b & 0xff turns a negative byte into 0 to 255, so -1 is written as "ff" and every
            // byte gives exactly two lowercase hex digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

}
