/*
 * Checks SDK initialisation as the app runs it through Q1SdkHelper: the app id is read from
 * manifest meta-data, settings are fetched from the local server, openSDK is reported, and the
 * configuration, permission, emulator and environment queries then answer. Other cases initialise
 * from a properties file, and remove the Q1_APPID meta-data to show the SDK stays uninitialised.
 * Every test starts from SdkTestSupport.launch, which resets the server and the SDK singletons.
 */
package com.q1.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.prirarel.sdk.Q1SdkHelper;
import com.q1.sdk.callback.DefaultCallback;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.entity.Q1Configuration;
import com.q1.sdk.manager.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stub.server.ReportRoutes;

/** Q1PlatformSDK.init as the app calls it (Q1SdkHelper.init), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class Q1PlatformSDKInitTest {

    @Test
    public void initReadsAppIdFetchesSettingsReportsOpenSdkAndAnswers() throws Exception {
        Activity activity = SdkTestSupport.launch();
        SdkTestSupport.init(activity);

        assertTrue(SdkController.getInstance().isInitialized());
        // SdkTestSupport.init waited for the stand-in's settings; the data file's URLs point at it.
        assertTrue(ServiceLocator.getConfigService().getConfig().getUserCenter()
                .endsWith("/sdk/web/user-center"));
        // Waits up to TIMEOUT_MS for a report whose body contains "openSDK"; null would mean init
        // never sent it.
        assertNotNull(ReportRoutes.await(false, "\"openSDK\"", SdkTestSupport.TIMEOUT_MS));

        Q1PlatformSDK.setRadidAndRsid("radid-1", "rsid-1");
        // The permissions and the device id are set before getConfiguration, so that call can read
        // and back up the IMEI.
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");
        Q1Configuration configuration = Q1PlatformSDK.getConfiguration();
        assertEquals("1001", configuration.getAppId());
        assertEquals("radid-1", configuration.getRadid());
        assertEquals("rsid-1", configuration.getRsid());
        // The uuid is only checked for being non-empty, since its value is generated.
        assertFalse(configuration.getUuid().isEmpty());
        // With the storage permission a new IMEI is backed up at the storage root too.
        assertEquals("861234567890123", new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                "." + activity.getPackageName() + ".q1imei").toPath()), "UTF-8"));
        assertEquals(0, Q1PlatformSDK.getIdAuth());

        assertTrue(Q1PlatformSDK.hasPermission(Manifest.permission.READ_PHONE_STATE));
        // With several permissions the answer is true only when all are held, and CAMERA was never
        // granted here.
        assertFalse(Q1PlatformSDK.hasPermission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA));

        assertFalse(Q1PlatformSDK.isSimulator());
        // A phone's stock launcher and speech engine mark no emulator.
        for (String name : new String[]{"com.android.launcher3", "com.svox.pico"}) {
            PackageInfo stock = new PackageInfo();
            stock.packageName = name;
            // These ordinary packages must not set off the check, so it does not fire on just any
            // installed package.
            shadowOf(activity.getPackageManager()).installPackage(stock);
        }
        assertFalse(Q1PlatformSDK.isSimulator());
        PackageInfo emulatorHome = new PackageInfo();
        emulatorHome.packageName = "com.bluestacks.home";
        // Adding this one home package is enough to turn isSimulator true.
        shadowOf(activity.getPackageManager()).installPackage(emulatorHome);
        assertTrue(Q1PlatformSDK.isSimulator());

        // A new environment is kept and the settings are fetched again (the cached copy is gone).
        assertTrue(new File(activity.getCacheDir(), "config.cache").delete());
        Q1PlatformSDK.setEnvironment(4);
        assertTrue(SdkController.getInstance().isTestEnvironment());
        // The wait is bounded by TIMEOUT_MS and passes once the config holds a user-centre URL
        // after the switch.
        SdkTestSupport.pumpUntil("settings of environment 4",
                () -> ServiceLocator.getConfigService().getConfig().getUserCenter() != null);
    }

    @Test
    public void initWithPropertiesFileTakesItsEnvironment() throws Exception {
        Activity activity = SdkTestSupport.launch();
        // The file goes in the external cache dir, where initWithPropertiesFile reads it;
        // environment=4 is the same value that setEnvironment(4) above makes isTestEnvironment
        // report.
        Files.write(new File(activity.getExternalCacheDir(), "demo.properties").toPath(),
                "sdkType=1\nenvironment=4\n".getBytes(StandardCharsets.UTF_8));

        Q1SdkHelper.initWithPropertiesFile(activity, new DefaultCallback());

        assertTrue(SdkController.getInstance().isTestEnvironment());
    }

    @Test
    public void initWithoutAppIdStaysUninitialized() {
        Activity activity = SdkTestSupport.launch();
        // Q1_APPID is removed from the live package info before init reads the meta-data.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData.remove("Q1_APPID");

        // SdkTestSupport.init skips its settings wait here because isInitialized stays false.
        SdkTestSupport.init(activity);

        assertFalse(SdkController.getInstance().isInitialized());
        // While uninitialised, even INTERNET is reported as not held.
        assertFalse(Q1PlatformSDK.hasPermission(Manifest.permission.INTERNET));
        // The app id comes back as an empty string, not null.
        assertEquals("", Q1PlatformSDK.getConfiguration().getAppId());
    }
}
