/*
 * Exercises the float ball, the user centre dialog with its rows, and the online-time report sent
 * on pause. Tests log in through ApiClient against accounts on the local server, wait for the
 * RecordingCallback, then open the centre with showUserCenterAndAwaitRefresh, so its token refresh
 * has finished before any view is read. Each row check compares the dialog or WebActivity page the
 * row opens with a path from ConfigEntity followed by the session token from the user service. The
 * online-time test waits on a counter thread that runs on the wall clock and reads its field by
 * reflection.
 */
package com.q1.sdk;

import static com.q1.sdk.SdkTestSupport.awaitDialog;
import static com.q1.sdk.SdkTestSupport.click;
import static com.q1.sdk.SdkTestSupport.find;
import static com.q1.sdk.SdkTestSupport.pumpUntil;
import static com.q1.sdk.SdkTestSupport.showUserCenterAndAwaitRefresh;
import static com.q1.sdk.SdkTestSupport.shownDialog;
import static com.q1.sdk.SdkTestSupport.startedPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.prirarel.sdk.SDKManager;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.dialog.SelectAccountDialog;
import com.q1.sdk.dialog.SetPwdDialog;
import com.q1.sdk.dialog.SettingDialog;
import com.q1.sdk.dialog.TermsServiceDialog;
import com.q1.sdk.dialog.UserCenterDialog;
import com.q1.sdk.dialog.VisitorLoginHintDialog;
import com.q1.sdk.dialog.WebViewDialog;
import com.q1.sdk.entity.ConfigEntity;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.floatview.FloatBallView;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.network.AesUtils;
import com.q1.sdk.network.ApiClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import stub.server.ReportRoutes;
import stub.server.SdkRoutes;

/** The float ball, the user centre and its rows, and the online-time report. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    @Test
    public void floatBallShowsWithConfigIconOpensUserCentreAndGoesOnDestroy() {
        Activity activity = SdkTestSupport.launch();
        // The app's own path: the SDK system's onCreate initialises the SDK and attaches the ball.
        SDKManager.Instance.onCreate(activity);
        // The ball is added after init finishes, so the wait is for it to exist and be visible.
        pumpUntil("float ball", () -> ball(activity) != null && ball(activity).getVisibility() == View.VISIBLE);

        Bitmap icon = ((BitmapDrawable) ball(activity).getDrawable()).getBitmap();
        Bitmap configIcon = BitmapFactory.decodeResource(activity.getResources(),
                ServiceLocator.getConfigService().getFloatBallIcon());
        // sameAs compares pixels, so the ball must show exactly the icon the config names.
        assertTrue(icon.sameAs(configIcon));

        ball(activity).performClick();
        awaitDialog(UserCenterDialog.class);
        click(R.id.iv_close);
        // Closing the centre leaves no dialog showing.
        assertNull(shownDialog());

        SDKManager.Instance.onDestroy();
        // onDestroy takes the ball out of the Activity's content view.
        assertNull(ball(activity));
    }

    @Test
    public void userCentreShowsRefreshedUserAndRowsOpenTheirPages() {
        SdkRoutes.setting("cusRegisterBindMoblie", 0);
        Activity activity = SdkTestSupport.launch();
        SdkTestSupport.RecordingCallback callback = SdkTestSupport.init(activity);
        SdkRoutes.addAccount("player01", "pass1234", null);
        // The password is sent AES-encrypted; as the wait below shows, the login result reaches
        // the recording callback.
        ApiClient.accountLogin("player01", AesUtils.encrypt("pass1234"), new DefaultLoginCallback("player01", "pass1234", 2));
        pumpUntil("login", () -> !callback.logins.isEmpty());
        // A stale local copy: the centre shows what the refreshed token says.
        ServiceLocator.getUserService().getCachedUser().setUserName("stale");

        UserCenterDialog centre = showUserCenterAndAwaitRefresh();
        assertEquals("player01", ((TextView) centre.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(activity.getString(R.string.q1_update_pass),
                ((TextView) centre.findViewById(R.id.tv_update_pass)).getText().toString());
        assertEquals(View.GONE, centre.findViewById(R.id.ly_guest_upgrade).getVisibility());
        // The app settings' shadow level is above 0.
        assertEquals(R.drawable.bg_shadow, shadowOf(centre.findViewById(R.id.ly_top_bg).getBackground()).getCreatedFromResId());

        ConfigEntity config = ServiceLocator.getConfigService().getConfig();
        // Every row call opens a fresh centre and waits for its refresh before clicking.
        assertWebDialog(row(R.id.ly_pass), config.getChangePwdPath());
        assertWebDialog(row(R.id.ly_sb_manger), config.getDeviceManagerPath());
        assertWebDialog(row(R.id.rl_phone), config.getSecurityMobilePath());
        assertWebDialog(row(R.id.rl_real_name), config.getRealNamePath());
        assertTrue(row(R.id.ly_switch_login) instanceof SelectAccountDialog);

        // The service-centre row leaves the centre on top and starts a web page instead of opening
        // a dialog.
        assertTrue(row(R.id.rl_service_center) instanceof UserCenterDialog);
        assertSession(config.getCustomerServicePath(), startedPage());

        assertTrue(row(R.id.rl_setting) instanceof SettingDialog);
        // This click lands in the SettingDialog that row opened, which then starts the settings
        // page.
        click(R.id.rl_setting);
        assertSession(ServiceLocator.getConfigService().getSettingUrl(), startedPage());

        assertTrue(row(R.id.rl_terms_service) instanceof TermsServiceDialog);
        // These clicks land in the TermsServiceDialog; each starts a page, and startedPage
        // consumes the intent so the next check reads the next page.
        click(R.id.rl_bc_privacy_policy);
        assertTrue(startedPage().endsWith("/sdk/web/user-protocol"));
        click(R.id.rl_privacy_policy);
        assertTrue(startedPage().endsWith("/sdk/web/privacy-policy"));
        click(R.id.rl_child_policy);
        assertTrue(startedPage().endsWith("/sdk/web/privacy-children"));
        // Link 2, the prompt's and the problems page's "前往账号中心", is the account centre.
        ServiceLocator.getViewManager().openLink(2);
        assertEquals(config.getUserCenter(), startedPage());
    }

    @Test
    public void phoneUserWithoutPasswordIsOfferedToSetOne() {
        SdkRoutes.setting("cusRegisterBindMoblie", 0);
        SdkTestSupport.RecordingCallback callback = SdkTestSupport.init(SdkTestSupport.launch());
        String mobile = "13800000001";
        // The callback does nothing; the test reads the code the server stored through
        // lastCaptcha.
        ApiClient.requestCaptcha(AesUtils.encrypt(mobile), 1, new InnerCallback<String>() {
            @Override
            public void onSuccess(String result, String message) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        pumpUntil("captcha", () -> SdkRoutes.lastCaptcha(mobile) != null);
        ApiClient.phoneLogin(AesUtils.encrypt(mobile), SdkRoutes.lastCaptcha(mobile), false,
                new DefaultLoginCallback(mobile, "", 1));
        pumpUntil("phone login", () -> !callback.logins.isEmpty());

        UserCenterDialog centre = showUserCenterAndAwaitRefresh();
        // A phone account shows its number in tv_go_bind, and the pass row offers to set a
        // password rather than change one.
        assertEquals(mobile, ((TextView) centre.findViewById(R.id.tv_go_bind)).getText().toString());
        assertEquals(centre.getContext().getString(R.string.q1_set_password),
                ((TextView) centre.findViewById(R.id.tv_update_pass)).getText().toString());
        click(R.id.ly_pass);
        // The dialog's own text is the failure message, naming whatever showed instead.
        assertTrue(String.valueOf(shownDialog()), shownDialog() instanceof SetPwdDialog);
    }

    @Test
    public void guestSeesUpgradeRowInsteadOfAccountRows() {
        SdkTestSupport.RecordingCallback callback = SdkTestSupport.init(SdkTestSupport.launch());
        ApiClient.guestLogin(new DefaultLoginCallback(4));
        pumpUntil("guest login", () -> !callback.logins.isEmpty());

        UserCenterDialog centre = showUserCenterAndAwaitRefresh();
        // A guest has no password, phone or real-name rows; only the upgrade row is visible.
        for (int id : new int[]{R.id.ly_pass, R.id.rl_phone, R.id.rl_real_name}) {
            assertEquals(View.GONE, centre.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, centre.findViewById(R.id.ly_guest_upgrade).getVisibility());
        click(R.id.ly_guest_upgrade);
        assertTrue(shownDialog() instanceof VisitorLoginHintDialog);
    }

    @Test
    public void pauseReportsAppAndGameSecondsSinceResume() throws Exception {
        SdkTestSupport.init(SdkTestSupport.launch());

        // awaitTick waits for the counter to pass zero, and onPause then sends a report with the
        // counted seconds.
        Q1PlatformSDK.onResume();
        awaitTick();
        Q1PlatformSDK.onPause();
        JSONObject before = onlineTime();
        // ExtInfo carries the counts as strings; game time stays "0" while no role has logged in.
        assertEquals("2", before.getString("AppOnline"));
        assertEquals("0", before.getString("GameOnline"));

        // Game time counts once a role has logged in; each report carries only its own interval.
        ReportRoutes.clear();
        Q1PlatformSDK.trackRoleLogin(new EventParams.Builder().userId("u1").roleId("5001").roleName("Hero").build());
        Q1PlatformSDK.onResume();
        awaitTick();
        Q1PlatformSDK.onPause();
        JSONObject after = onlineTime();
        assertEquals("2", after.getString("AppOnline"));
        // Both counts cover only this interval, as the first report's seconds are not added in.
        assertEquals("2", after.getString("GameOnline"));
    }

    // ---- helpers ----

    /** Opens a fresh user centre, waits for its token refresh, clicks the row and returns the dialog showing then. */
    private static Dialog row(int id) {
        // Every call opens a fresh centre, so the rows never depend on a dialog left open by a
        // previous click.
        showUserCenterAndAwaitRefresh();
        click(id);
        return shownDialog();
    }

    private static String token() {
        return ServiceLocator.getUserService().getToken();
    }

    /** A WebViewDialog loading the page with the session, in the URL and in its header. */
    private static void assertWebDialog(Dialog dialog, String page) {
        // The dialog's own text is the failure message, naming whatever showed instead.
        assertTrue(String.valueOf(dialog), dialog instanceof WebViewDialog);
        WebView webView = dialog.findViewById(R.id.webview);
        assertSession(page, shadowOf(webView).getLastLoadedUrl());
        // The token is also sent in the q1-passport-session request header.
        assertEquals(token(), shadowOf(webView).getLastAdditionalHttpHeaders().get("q1-passport-session"));
    }

    /** The page's URL, with the session as its "session" parameter. */
    private static void assertSession(String page, String url) {
        // An exact match with page plus token means the config path already ends in the session
        // parameter's prefix, and parsing confirms that "session" holds the token.
        assertEquals(page + token(), url);
        assertEquals(token(), Uri.parse(url).getQueryParameter("session"));
    }

    private static FloatBallView.BallView ball(Activity activity) {
        // Searches the Activity's content view, so it returns null once onDestroy has removed the
        // ball.
        return find(activity.findViewById(android.R.id.content), FloatBallView.BallView.class);
    }

    /**
     * The online-time counter is a thread that sleeps on the wall clock (not Robolectric's), so
     * this waits for its first tick after onResume (at most about a second).
     */
    private static void awaitTick() throws Exception {
        Object control = ServiceLocator.getOnlineTimeManager();
        // The field is looked up on the manager's runtime class, and a rename there makes
        // getDeclaredField throw.
        Field appSeconds = control.getClass().getDeclaredField("appOnlineSeconds");
        appSeconds.setAccessible(true);
        pumpUntil("online-time tick", () -> {
            try {
                return appSeconds.getLong(control) > 0;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    private static JSONObject onlineTime() throws Exception {
        // Waits up to TIMEOUT_MS for a report containing the onlineTime action; null means none
        // was sent.
        String body = ReportRoutes.await(true, "\"Action\":\"onlineTime\"", SdkTestSupport.TIMEOUT_MS);
        assertNotNull("no onlineTime report", body);
        // ExtInfo is a JSON string inside the body, so it is parsed a second time.
        return new JSONObject(new JSONObject(body).getString("ExtInfo"));
    }
}
