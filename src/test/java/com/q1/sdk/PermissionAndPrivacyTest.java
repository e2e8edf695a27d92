/*
 * Drives the SDK's web-page openers, the channel privacy policy dialog and the permission requests
 * under Robolectric. Each case is checked by the URL the started WebActivity loaded, the dialog
 * now on top, and the callback calls collected in results. Every test first launches an Activity
 * and initialises the SDK through SdkTestSupport, so server data and singletons left by an earlier
 * test are gone. Permission cases click the pre-dialog's buttons and then pass the system's answer
 * back through onRequestPermissionsResult, which has to come after the click that issued the
 * request.
 */
package com.q1.sdk;

import static com.q1.sdk.SdkTestSupport.awaitDialog;
import static com.q1.sdk.SdkTestSupport.click;
import static com.q1.sdk.SdkTestSupport.shownDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.q1.sdk.callback.PermissionCallback;
import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.dialog.PermissionDialog;
import com.q1.sdk.dialog.PrivacyPolicyDialog;
import com.q1.sdk.dialog.SettingPermissionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Web pages, the channel privacy policy, and the permission requests with their pre-dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PermissionAndPrivacyTest {

    /** Every PermissionCallback call as "granted:name", "denied:name" or "forever:name". */
    private final List<String> results = new ArrayList<>();
    /**
     * One callback serves every request in a test, so results keeps the whole sequence in call
     * order; as the assertions show, the name passed in is the SDK's own label for the permission,
     * not the Manifest constant.
     */
    private final PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onPermissionGranted(String permission) {
            results.add("granted:" + permission);
        }

        @Override
        public void onPermissionDenied(String permission) {
            results.add("denied:" + permission);
        }

        @Override
        public void onPermissionDeniedPermanently(String permission) {
            results.add("forever:" + permission);
        }
    };

    @Test
    public void openLinkAndPrivacyPolicyViewLoadTheirPages() {
        SdkTestSupport.init(SdkTestSupport.launch());

        Q1PlatformSDK.openLink("http://127.0.0.1:18080/sdk/web/news", true);
        // startedPage builds WebActivity from the last started Intent and returns the URL its
        // WebView loaded, so an exact match shows the link went through unchanged.
        assertEquals("http://127.0.0.1:18080/sdk/web/news", SdkTestSupport.startedPage());

        Q1PlatformSDK.showPrivacyPolicyView();
        // Only the path suffix is asserted, so the check holds whatever base URL the SDK puts in
        // front of it.
        assertTrue(SdkTestSupport.startedPage().endsWith("/sdk/web/privacy-policy"));
    }

    @Test
    public void channelPrivacyPolicyAgreedIsNotShownAgainRefusedIs() {
        SdkTestSupport.init(SdkTestSupport.launch());
        List<String> answers = new ArrayList<>();
        PrivacyPolicyCallback callback = new PrivacyPolicyCallback() {
            @Override
            public void onAgreed() {
                answers.add("agreed");
            }

            @Override
            public void onRefused() {
                answers.add("refused");
            }
        };
        // After launch the policy has not been answered yet, so it has to be offered.
        assertTrue(Q1PlatformSDK.shouldShowChannelPrivacyPolicy());

        Q1PlatformSDK.showChannelPrivacyPolicy(callback);
        awaitDialog(PrivacyPolicyDialog.class);
        click(R.id.btn_agree);
        // Agreeing is remembered and the query turns false, yet a direct showChannelPrivacyPolicy
        // call still opens the dialog, as the next step relies on.
        assertFalse(Q1PlatformSDK.shouldShowChannelPrivacyPolicy());

        Q1PlatformSDK.showChannelPrivacyPolicy(callback);
        awaitDialog(PrivacyPolicyDialog.class);
        click(R.id.btn_refuse);
        // Refusing drops the stored agreement and closes the dialog; answers gets one entry per
        // button, in click order.
        assertTrue(Q1PlatformSDK.shouldShowChannelPrivacyPolicy());
        assertNull(shownDialog());
        assertEquals(List.of("agreed", "refused"), answers);
    }

    @Test
    public void eachRequestExplainsItsPermissionThenAsksTheSystem() {
        Activity activity = SdkTestSupport.launch();
        SdkTestSupport.init(activity);

        // Camera: explained, asked, granted.
        Q1PlatformSDK.requestCameraPermissionIfNeed(permissionCallback);
        // assertTip waits for the PermissionDialog pre-dialog and checks that its tip names the
        // permission; the system is only asked once btn_open is clicked.
        assertTip("相机");
        click(R.id.btn_open);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The test expects request code 1024 and passes the same code back to
        // onRequestPermissionsResult below.
        assertEquals(1024, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // The grant is made in the shadow application so that hasPermission, which asks the
        // platform, sees the permission as held; the result array by itself only informs the SDK.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Q1PlatformSDK.onRequestPermissionsResult(1024, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(Q1PlatformSDK.hasPermission(Manifest.permission.CAMERA));

        // Record audio: asked and refused with "don't ask again" (no rationale left).
        Q1PlatformSDK.requestRecordPermissionIfNeed(permissionCallback);
        assertTip("录音");
        click(R.id.btn_open);
        request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        // A denial with no rationale left ends up as onPermissionDeniedPermanently, recorded as
        // "forever:".
        Q1PlatformSDK.onRequestPermissionsResult(1024, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        // Phone state and storage: explained, then cancelled without asking the system.
        Q1PlatformSDK.requestReadPhoneStatePermissionIfNeed(permissionCallback);
        assertTip("设备码");
        // Cancelling the pre-dialog reports a plain denial, and no system request is made.
        click(R.id.btn_cancel);
        Q1PlatformSDK.requestSdcardPermissionIfNeed(permissionCallback);
        assertTip("存储空间");
        click(R.id.btn_cancel);

        // One entry per request, in order, because each request was resolved before the next one
        // started.
        assertEquals(List.of("granted:相机", "forever:录音", "denied:设备码", "denied:存储空间"), results);

        // A permission already held is granted at once, without a dialog.
        Q1PlatformSDK.requestCameraPermissionIfNeed(permissionCallback);
        assertNull(shownDialog());
        // The already-held path passes an empty name, so the last record is "granted:" with
        // nothing after the colon.
        assertEquals("granted:", results.get(results.size() - 1));
    }

    @Test
    public void openPermissionSettingLeadsToTheAppSettingsScreen() {
        Activity activity = SdkTestSupport.launch();
        SdkTestSupport.init(activity);

        // As the assertion below shows, argument 11 yields a SettingPermissionDialog whose tip
        // names 录音.
        Q1PlatformSDK.openPermissionSetting(11);
        SettingPermissionDialog dialog = awaitDialog(SettingPermissionDialog.class);
        assertTrue(((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString().contains("录音"));
        // btn_setting starts the system app-details screen for this package and closes the dialog.
        click(R.id.btn_setting);

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
        assertNull(shownDialog());
    }

    private static void assertTip(String permissionName) {
        PermissionDialog dialog = awaitDialog(PermissionDialog.class);
        String tip = ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString();
        // The tip text is the failure message, so a wrong name shows what was actually displayed.
        assertTrue(tip, tip.contains(permissionName));
    }
}
