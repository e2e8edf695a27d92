/*
 * Drives the login flows from Q1PlatformSDK's public calls through the real dialogs to SdkRoutes
 * and back to RecordingCallback under Robolectric. launchAgreed starts the SDK with one setting
 * overridden and consent already stored. awaitLogin checks the n-th login result against the
 * token, the user service and the saved account list, and assertWelcome waits for the welcome
 * dialog that ends each successful flow. Login types are compared as the numbers the SDK saves: 2
 * after account login, 1 after SMS code, 4 for a guest and 3 for one-key login.
 * OneKeyLoginManager.carrierToken is a static field set by some tests and cleared after each one.
 */
package com.q1.sdk;

import static com.q1.sdk.SdkTestSupport.awaitDialog;
import static com.q1.sdk.SdkTestSupport.awaitToast;
import static com.q1.sdk.SdkTestSupport.click;
import static com.q1.sdk.SdkTestSupport.fill;
import static com.q1.sdk.SdkTestSupport.pumpUntil;
import static com.q1.sdk.SdkTestSupport.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.prirarel.sdk.Q1SdkHelper;
import com.q1.sdk.SdkTestSupport.RecordingCallback;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.dialog.AccountLoginWayDialog;
import com.q1.sdk.dialog.AccountRegisterDialog;
import com.q1.sdk.dialog.AuthenticationDialog;
import com.q1.sdk.dialog.PrivacyPolicyDialog2;
import com.q1.sdk.dialog.RegisterTipDialog;
import com.q1.sdk.dialog.SelectAccountDialog;
import com.q1.sdk.dialog.SetPwdDialog;
import com.q1.sdk.dialog.WelcomeDialog;
import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.manager.DialogManager;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.network.ApiClient;
import com.q1.sdk.utils.Q1SpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import stub.server.SdkRoutes;

/**
 * The login jobs from Q1PlatformSDK's public calls through the real dialogs to the stand-in server
 * and back to Q1Callback: consent, account, SMS code, guest and one-key login, a saved session,
 * logout and switching accounts, and the input the login screen refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    @Test
    public void firstLoginAsksConsentThenLogsInWithAccountAndPassword() throws Exception {
        Activity activity = SdkTestSupport.launch();
        SdkRoutes.addAccount("player10", "secret10", null);
        RecordingCallback callback = SdkTestSupport.init(activity);
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Q1PlatformSDK.login();
        awaitDialog(PrivacyPolicyDialog2.class);
        click(R.id.btn_agree);
        // Tapping agree is what stores consent; the login screen only follows after that.
        assertTrue(Q1SpUtils.hasAgreePrivacyPolicy());
        // The settings' main page is the account tab.
        awaitDialog(AccountLoginWayDialog.class);
        fill(R.id.edit_username, "player10");
        fill(R.id.edit_password, "secret10");
        click(R.id.checkbox_agree);
        click(R.id.btn_login);

        // An account-and-password login is saved with login type 2.
        UserInfo user = awaitLogin(callback, 1, "player10", 2);
        assertFalse(user.isVisitor());
        // Real name is asked for (settings realName 2, not yet verified); its skip goes on to the welcome.
        awaitDialog(AuthenticationDialog.class);
        click(R.id.tv_authentication_cancel);
        assertWelcome("player10");
    }

    @Test
    public void phoneLoginWithSmsCodeRegistersTheNumberAndOffersToSetAPassword() throws Exception {
        RecordingCallback callback = launchAgreed("realName", 1);

        Q1PlatformSDK.login();
        awaitDialog(AccountLoginWayDialog.class);
        click(R.id.ll_phone);
        fill(R.id.edit_phone_number, "13900139000");
        click(R.id.checkbox_agree);
        click(R.id.btn_get_code);
        // The captcha is recorded under the phone number, and only after the request completes,
        // hence the poll.
        pumpUntil("captcha sent", () -> SdkRoutes.lastCaptcha("13900139000") != null);
        fill(R.id.edit_code, SdkRoutes.lastCaptcha("13900139000"));
        click(R.id.btn_login);

        // An SMS-code login uses the number itself as the user name and is saved with login type
        // 1.
        UserInfo user = awaitLogin(callback, 1, "13900139000", 1);
        assertTrue(user.isNewUser());
        assertEquals("13900139000", Q1SpUtils.getSavePhone());
        // A number without a password is offered the password step; with real name off the
        // skip ends at the welcome, the number masked.
        awaitDialog(SetPwdDialog.class);
        click(R.id.tv_next_setpass);
        // The welcome masks the number, keeping the first three and last four digits: 13900139000
        // becomes 139****9000.
        assertWelcome("139****9000");
    }

    @Test
    public void guestLoginThenASavedSessionIsRefreshedAtTheNextLogin() throws Exception {
        // With loginMainPage 1 the dialog opens on the tab where tv_guest_login signs a guest in,
        // so ll_phone need not be clicked first.
        RecordingCallback callback = launchAgreed("loginMainPage", 1);

        Q1PlatformSDK.login();
        awaitDialog(AccountLoginWayDialog.class);
        click(R.id.checkbox_agree);
        click(R.id.tv_guest_login);
        // A null name accepts whatever name the server gave the guest. Type 4 is the guest login
        // type.
        UserInfo guest = awaitLogin(callback, 1, null, 4);
        assertTrue(guest.isVisitor());
        assertTrue(guest.isNewUser());
        assertEquals(guest.getUserId(), ServiceLocator.getUserService().getUserId());
        assertEquals(guest.getUserName(), ServiceLocator.getUserService().getUsername());
        // No visitor hint in these settings: straight to the welcome.
        assertWelcome(guest.getUserName());

        // The welcome is dismissed so the next welcome check sees a dialog shown by the second
        // login.
        shownDialog().dismiss();
        Q1PlatformSDK.login();
        // The second login shows no dialog: the saved session is refreshed, giving the same user
        // id and a user that is no longer new.
        UserInfo refreshed = awaitLogin(callback, 2, guest.getUserName(), 4);
        assertEquals(guest.getUserId(), refreshed.getUserId());
        assertFalse(refreshed.isNewUser());
        assertWelcome(guest.getUserName());
    }

    @Test
    public void oneKeyLoginSignsInTheCarriersNumberThenSetsAPassword() throws Exception {
        Activity activity = SdkTestSupport.launch();
        SdkRoutes.setting("loginMainPage", 3);
        // The one-key manager hands this token back as the carrier's answer. The static field is
        // cleared in noCarrier so it does not carry over into later tests.
        OneKeyLoginManager.carrierToken = SdkRoutes.carrierToken("13700137000");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        RecordingCallback callback = SdkTestSupport.init(activity);
        Q1SpUtils.saveAgreePrivacyPolicy(true);

        // The settings' main page is one-key login: the carrier's page answers with its token.
        Q1PlatformSDK.login();
        UserInfo user = awaitLogin(callback, 1, "13700137000", 3);
        // A carrier login has no password yet, which is why SetPwdDialog follows.
        assertFalse(user.isPassWord());
        awaitDialog(SetPwdDialog.class);
        fill(R.id.edit_pass, "secret30");
        click(R.id.btn_commit);
        // The new password comes back in a refreshed session; real name is asked for next.
        assertTrue(awaitLogin(callback, 2, "13700137000", 3).isPassWord());
        awaitDialog(AuthenticationDialog.class);
        click(R.id.tv_authentication_cancel);
        assertWelcome("137****7000");
    }

    @Test
    public void registeringTheCarriersOwnNumberOffersOneKeyLogin() {
        Activity activity = SdkTestSupport.launch();
        OneKeyLoginManager.carrierToken = SdkRoutes.carrierToken("13700137000");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SdkTestSupport.init(activity);
        Q1SpUtils.saveAgreePrivacyPolicy(true);

        for (String mobile : new String[]{"13700137000", "13900139000"}) {
            Q1PlatformSDK.register();
            awaitDialog(AccountRegisterDialog.class);
            fill(R.id.edit_username, mobile);
            // Moving focus off the name field runs the name check that raises RegisterTipDialog
            // for a phone number.
            shownDialog().findViewById(R.id.edit_username).requestFocus();
            shownDialog().findViewById(R.id.edit_password).requestFocus();
            RegisterTipDialog tip = awaitDialog(RegisterTipDialog.class);
            // The device's own number is offered one-key login; another number, phone login.
            assertEquals(activity.getString(mobile.equals("13700137000") ? R.string.q1_go_onekey_login
                    : R.string.phone_login_no_registration), ((TextView) tip.findViewById(R.id.btn_ok)).getText().toString());
            // Closes every popup so the next pass starts from a fresh register call and not on top
            // of the old tip.
            DialogManager.getInstance().dismissAllPopups();
        }
    }

    @After
    public void noCarrier() {
        // Runs after every test, so a carrier token set by one test never reaches the next.
        OneKeyLoginManager.carrierToken = null;
    }

    @Test
    public void switchAccountAndTheSavedAccountListLogInAgainAndLogoutClearsTheSession() throws Exception {
        RecordingCallback callback = launchAgreed("realName", 1);
        SdkRoutes.addAccount("player20", "secret20", null);
        Q1PlatformSDK.login();
        awaitDialog(AccountLoginWayDialog.class);
        fill(R.id.edit_username, "player20");
        fill(R.id.edit_password, "secret20");
        click(R.id.checkbox_agree);
        click(R.id.btn_login);
        awaitLogin(callback, 1, "player20", 2);
        assertWelcome("player20");

        // switchAccount: the login screen again, where a guest signs in.
        Q1PlatformSDK.switchAccount();
        awaitDialog(AccountLoginWayDialog.class);
        click(R.id.ll_phone);
        // The agreement box is not clicked again here.
        click(R.id.tv_guest_login);
        UserInfo guest = awaitLogin(callback, 2, null, 4);
        assertWelcome(guest.getUserName());

        // The user centre's switch row lists both saved accounts; picking the first logs it in.
        SdkTestSupport.showUserCenterAndAwaitRefresh();
        click(R.id.ly_switch_login);
        ListView list = (ListView) awaitDialog(SelectAccountDialog.class).findViewById(R.id.listview_account);
        // Robolectric does not lay out the list on its own; populateItems creates the child rows
        // so they can be counted and clicked.
        shadowOf(list).populateItems();
        // Two rows: the account from the first login and the guest from the second.
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are matched by their text, not their position, and the row whose name contains
            // player20 is clicked.
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_account_name)).getText().toString().contains("player20")) {
                list.getChildAt(i).findViewById(R.id.rl_item).performClick();
            }
        }
        // Picking a saved row logs that account in again as login 3, with its type still 2.
        awaitLogin(callback, 3, "player20", 2);
        assertWelcome("player20");

        Q1PlatformSDK.logout();
        assertTrue(ServiceLocator.getUserService().getToken().isEmpty());
        assertNull(ServiceLocator.getUserService().getCachedUser());
        // With no session the next login asks for an account instead of refreshing one.
        Q1PlatformSDK.login();
        awaitDialog(AccountLoginWayDialog.class);
        // Still three results: after logout, login opened the account screen and reported nothing.
        assertEquals(3, callback.logins.size());
    }

    @Test
    public void savedAccountWithoutPasswordOpensAccountLoginFromARecycledRow() {
        RecordingCallback callback = launchAgreed("realName", 1);
        // The guest is signed in directly through ApiClient, without going through the login
        // dialog.
        ApiClient.guestLogin(new DefaultLoginCallback(4));
        pumpUntil("guest login", () -> !callback.logins.isEmpty());
        UserInfo other = new UserInfo();
        // The extra account carries its own user info object with id -1, so it does not share the
        // guest's.
        other.setUserId("-1");
        ServiceLocator.getAccountService().addAccount("player21", "", 0, 2, other);

        ServiceLocator.getViewManager().showSwitchLogin();
        ListView list = (ListView) awaitDialog(SelectAccountDialog.class).findViewById(R.id.listview_account);
        // Newest first: the guest's row, whose view is then reused for the other account.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.iv_delete).getVisibility());
        // Passing the same row back as the view to reuse checks that the adapter resets the icon
        // for account 1 instead of keeping the guest's hidden state.
        list.getAdapter().getView(1, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_delete).getVisibility());
        // Clicking the reused row, now bound to player21, opens account login rather than logging
        // in.
        row.findViewById(R.id.rl_item).performClick();
        awaitDialog(AccountLoginWayDialog.class);
    }

    @Test
    public void loginScreenRefusesEmptyFieldsAndABadNumberWithoutAsking() {
        RecordingCallback callback = launchAgreed("realName", 1);

        Q1PlatformSDK.login();
        awaitDialog(AccountLoginWayDialog.class);
        click(R.id.checkbox_agree);
        // With the agreement ticked but no name, login is refused with the enter-account toast.
        // Adding only the name then gives the enter-password toast.
        click(R.id.btn_login);
        awaitToast(getString(R.string.q1_enter_account));
        fill(R.id.edit_username, "player11");
        click(R.id.btn_login);
        awaitToast(getString(R.string.q1_enter_pass));

        click(R.id.ll_phone);
        // A seven-digit number fails the format check before any captcha request: SdkRoutes
        // records no captcha for it.
        fill(R.id.edit_phone_number, "1390013");
        click(R.id.btn_get_code);
        awaitToast(getString(R.string.q1_phone_number_format_error));
        assertNull(SdkRoutes.lastCaptcha("1390013"));
        // Runs any queued work before checking that no login was reported and that the login
        // screen is still on top.
        SdkTestSupport.pump();
        assertTrue(callback.logins.isEmpty());
        assertTrue(shownDialog() instanceof AccountLoginWayDialog);
    }

    /** The SDK started as the app does, with the setting overridden and the privacy policy agreed earlier. */
    private static RecordingCallback launchAgreed(String setting, int value) {
        Activity activity = SdkTestSupport.launch();
        SdkRoutes.setting(setting, value);
        RecordingCallback callback = SdkTestSupport.init(activity);
        // As the app's Q1SDKSystem.onCreate does after init.
        new Q1SdkHelper().onAttachedToWindow();
        Q1SpUtils.saveAgreePrivacyPolicy(true);
        return callback;
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Waits for the login-th result, a login as the user (null: any name the server gave) saved with
     * the login type, and returns its user.
     */
    private static UserInfo awaitLogin(RecordingCallback callback, int login, String userName, int loginType)
            throws Exception {
        // The wait allows at least login results and the next line requires exactly that many, so
        // an extra unexpected login fails the test.
        pumpUntil("login of " + userName, () -> callback.logins.size() >= login);
        assertEquals(login, callback.logins.size());
        LoginResult result = callback.logins.get(login - 1);
        // The server's message is used as the failure text, so a refused login shows why.
        assertEquals(result.getMessage(), 0, result.getResult());
        UserInfo user = result.getUserInfo();
        if (userName == null) {
            // With no expected name, the returned name is used for the later checks against the
            // saved account.
            userName = user.getUserName();
        }
        assertEquals(userName, user.getUserName());
        // The user id is the UserId claim of the server's access token, which is the session.
        JSONObject claims = new JSONObject(new String(Base64.decode(user.getSession().split("\\.")[1],
                Base64.URL_SAFE), StandardCharsets.UTF_8));
        assertEquals(String.valueOf(claims.getInt("UserId")), user.getUserId());
        assertEquals(user.getSession(), ServiceLocator.getUserService().getToken());
        AccountInfo.Account saved = null;
        // The loop keeps the last saved account whose name matches. If none matches, saved stays
        // null and the next line fails.
        for (AccountInfo.Account account : ServiceLocator.getAccountService().getAccountSet()) {
            saved = userName.equals(account.getUsername()) ? account : saved;
        }
        assertEquals(loginType, saved.getLoginType());
        assertEquals(user.getUserId(), saved.getUserInfo().getUserId());
        return user;
    }

    /** Waits for the welcome on top with the name (one WelcomeDialog is reused, its text set anew). */
    private static void assertWelcome(String shownName) {
        // One WelcomeDialog is reused, so finding it on top is not enough: the wait also requires
        // its text to contain the name.
        pumpUntil("welcome to " + shownName, () -> shownDialog() instanceof WelcomeDialog
                && ((TextView) shownDialog().findViewById(R.id.tv_welcome)).getText().toString().contains(shownName));
    }
}
