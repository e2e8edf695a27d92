/*
 * Drives the account flows of the SDK end to end under Robolectric: a public Q1PlatformSDK call
 * opens a real dialog, SdkTestSupport fills and clicks its views, SdkRoutes answers the requests,
 * and RecordingCallback collects what reaches the game. Each test launches and initialises the SDK
 * first, then seeds SdkRoutes (accounts, settings) and reads back the captchas it issued. The
 * callback lists only grow, so every wait counts results: the n-th login is index n-1, and a later
 * step waits for one more entry. The private helpers register an account, bring a guest to the
 * bind screen, and check a finished binding.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.q1.sdk.SdkTestSupport.RecordingCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.dialog.AccountLoginWayDialog;
import com.q1.sdk.dialog.AccountRegisterDialog;
import com.q1.sdk.dialog.AuthenticationDialog;
import com.q1.sdk.dialog.BindAccountHintDialog;
import com.q1.sdk.dialog.BindAccountPwdDialog;
import com.q1.sdk.dialog.BindPhoneCodeDialog;
import com.q1.sdk.dialog.ResetPwdDialog;
import com.q1.sdk.dialog.RetrievePwdDialog;
import com.q1.sdk.dialog.VisitorLoginHintDialog;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.network.AesUtils;
import com.q1.sdk.network.ApiClient;
import com.q1.sdk.utils.Q1SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.SdkRoutes;

/**
 * The account jobs from their public calls through the real dialogs to the stand-in server and back
 * to Q1Callback: register, forgotten password, a guest binding an account, real-name verification.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

    @Test
    public void registerLogsInTheNewAccountAndRefusesATakenName() {
        RecordingCallback callback = SdkTestSupport.init(SdkTestSupport.launch());

        register("player01", "secret01");
        // Registration ends in a login report, so the login list gaining its first entry marks the
        // end of the request.
        pumpUntil("register login", () -> callback.logins.size() == 1);
        UserInfo user = callback.logins.get(0).getUserInfo();
        assertEquals(0, callback.logins.get(0).getResult());
        assertEquals("player01", user.getUserName());
        assertTrue(user.isNewUser());
        assertFalse(user.isVisitor());
        assertTrue(user.isPassWord());
        assertEquals("player01", ServiceLocator.getAccountService().getCurrentAccount().getUsername());

        // A taken name: registering is refused with the server's message; leaving the field says so too.
        register("player01", "secret02");
        // The refused registration still reports on the login list, as its second entry, carrying
        // the server's code and message.
        pumpUntil("register refused", () -> callback.logins.size() == 2);
        assertEquals(12, callback.logins.get(1).getResult()); // the stand-in's "account exists"
        assertEquals("账号已存在", callback.logins.get(1).getMessage());
        awaitToast("账号已存在");
        awaitDialog(AccountRegisterDialog.class);
        // Clears the toasts already recorded, so the next awaitToast has to see a new one raised
        // by the focus change.
        ShadowToast.reset();
        fill(R.id.edit_username, "player01");
        // Moving focus from the name field to the password field takes focus off the name, and
        // that triggers the name check the toast below comes from.
        shownDialog().findViewById(R.id.edit_username).requestFocus();
        shownDialog().findViewById(R.id.edit_password).requestFocus();
        awaitToast("账号已存在");
    }

    @Test
    public void forgottenPasswordIsResetByCaptchaAndLogsIn() {
        RecordingCallback callback = SdkTestSupport.init(SdkTestSupport.launch());
        // The account is given a mobile number so the retrieval screen has somewhere to send a
        // captcha.
        SdkRoutes.addAccount("player02", "oldpass1", "13800138000");
        Q1SpUtils.saveAgreePrivacyPolicy(true);

        Q1PlatformSDK.login();
        awaitDialog(AccountLoginWayDialog.class);
        fill(R.id.edit_username, "player02");
        click(R.id.checkbox_agree);
        // On the account tab the view with id tv_guest_login opens the password retrieval dialog
        // rather than a guest login.
        click(R.id.tv_guest_login);
        awaitDialog(RetrievePwdDialog.class);
        click(R.id.btn_find_get_code);
        // The captcha is recorded under the account name, and it is only available after the
        // request goes out, so the test polls for it.
        pumpUntil("captcha", () -> SdkRoutes.lastCaptcha("player02") != null);
        fill(R.id.edit_code, SdkRoutes.lastCaptcha("player02"));
        click(R.id.btn_phone_login);
        awaitDialog(ResetPwdDialog.class);
        fill(R.id.edit_pass, "newpass1");
        click(R.id.btn_commit);

        pumpUntil("login with the new password", () -> callback.logins.size() == 1);
        assertEquals(0, callback.logins.get(0).getResult());
        assertEquals("player02", callback.logins.get(0).getUserInfo().getUserName());
        // The saved account now holds the new password, which shows the reset was followed by a
        // fresh login and not just a server-side change.
        assertEquals("newpass1", ServiceLocator.getAccountService().getCurrentAccount().getPassword());
    }

    @Test
    public void guestBindsAnAccountWithoutMobileByPassword() {
        RecordingCallback callback = guestAtBindHint();
        // The account has no mobile number, which sends the binding down the password path to
        // BindAccountPwdDialog.
        SdkRoutes.addAccount("player03", "secret03", null);

        fill(R.id.et_account, "player03");
        click(R.id.btn_binding);
        awaitDialog(BindAccountPwdDialog.class);
        fill(R.id.edit_pass, "secret03");
        click(R.id.btn_bind);

        assertBoundTo(callback, "player03");
    }

    @Test
    public void guestBindsAnAccountWithMobileByCaptcha() {
        RecordingCallback callback = guestAtBindHint();
        // With a mobile number the binding goes to BindPhoneCodeDialog instead, and the captcha
        // has already been sent by the time that dialog shows.
        SdkRoutes.addAccount("player04", "secret04", "13900139000");

        fill(R.id.et_account, "player04");
        click(R.id.btn_binding);
        awaitDialog(BindPhoneCodeDialog.class);
        assertNotNull(SdkRoutes.lastCaptcha("player04"));
        fill(R.id.edit_code, SdkRoutes.lastCaptcha("player04"));
        click(R.id.btn_phone_binder);

        assertBoundTo(callback, "player04");
    }

    @Test
    public void authenticationVerifiesRealNameAndRefusesMalformedIdNumber() {
        RecordingCallback callback = SdkTestSupport.init(SdkTestSupport.launch());
        register("player05", "secret05");
        pumpUntil("register login", () -> callback.logins.size() == 1);
        // Right after registering the account has no verified real name, so getIdAuth is 0. After
        // verification it becomes 1 once the session is refreshed.
        assertEquals(0, Q1PlatformSDK.getIdAuth());

        Q1PlatformSDK.authentication();
        awaitDialog(AuthenticationDialog.class);
        fill(R.id.et_real_name, "张三");
        // This number is refused on the screen itself: no auth result is reported and only the
        // format toast appears.
        fill(R.id.et_id_card, "11010119901301123X");
        click(R.id.tv_authentication_confirm);
        assertTrue(callback.auths.isEmpty());
        awaitToast(RuntimeEnvironment.getApplication().getString(R.string.q1_wrong_format_id_card));

        fill(R.id.et_id_card, "110101199001011234");
        click(R.id.tv_authentication_confirm);
        pumpUntil("auth result", () -> callback.auths.size() == 1);
        assertEquals(0, callback.auths.get(0).getResult());
        // The auth callback arrives before the refreshed session, so the adult flag is polled
        // rather than read once.
        pumpUntil("adult after refresh", () -> Q1PlatformSDK.getIdAuth() == 1);
    }

    @Test
    public void changeWithAStaleTokenIsRepeatedAfterARefreshOrFailsWithIt() {
        RecordingCallback callback = SdkTestSupport.init(SdkTestSupport.launch());
        register("player06", "secret06");
        pumpUntil("register login", () -> callback.logins.size() == 1);
        List<Integer> codes = new ArrayList<>();
        // Records 0 for a success and the failure code otherwise, in arrival order, so the size of
        // codes counts the finished calls.
        InnerCallback<String> result = new InnerCallback<String>() {
            @Override
            public void onSuccess(String s, String message) {
                codes.add(0);
            }

            @Override
            public void onFailure(int code, String message) {
                codes.add(code);
            }
        };

        // The 403 refreshes the token and the PATCH is sent again as a PATCH.
        ApiClient.setAuthToken("stale");
        ApiClient.changePassword(AesUtils.encrypt("secret07"), result);
        pumpUntil("password change", () -> codes.size() == 1);
        assertEquals(0, (int) codes.get(0));

        // Without a refresh token the refresh fails, and the change with it.
        Q1SpUtils.saveRefreshToken("");
        ApiClient.setAuthToken("stale");
        ApiClient.changePassword(AesUtils.encrypt("secret08"), result);
        pumpUntil("refused change", () -> codes.size() == 2);
        // The second call fails with the refresh's code, not the original 403, so the failed
        // refresh is what gets reported.
        assertEquals(18, (int) codes.get(1)); // the stand-in's "session invalid"
    }

    /** Q1PlatformSDK.register() through AccountRegisterDialog with the agreement ticked. */
    private static void register(String name, String password) {
        Q1PlatformSDK.register();
        awaitDialog(AccountRegisterDialog.class);
        fill(R.id.edit_username, name);
        fill(R.id.edit_password, password);
        // The box is clicked only when it is not ticked, because clicking a ticked box would
        // untick it and a later call would then register without agreement.
        if (!((CheckBox) shownDialog().findViewById(R.id.checkbox)).isChecked()) {
            click(R.id.checkbox);
        }
        click(R.id.btn_account_register);
    }

    /**
     * With the visitor hint on: login(), guest login on the phone tab, the visitor hint, then the
     * bind-account screen.
     */
    private static RecordingCallback guestAtBindHint() {
        Activity activity = SdkTestSupport.launch();
        // The setting is overridden after launch and before init, the same order the other tests
        // use, so the SDK starts with it.
        SdkRoutes.setting("isVisitorRegisterUpdate", 1);
        RecordingCallback callback = SdkTestSupport.init(activity);
        Q1SpUtils.saveAgreePrivacyPolicy(true);
        Q1PlatformSDK.login();
        awaitDialog(AccountLoginWayDialog.class);
        // The guest login is reached from the phone tab.
        click(R.id.ll_phone);
        click(R.id.checkbox_agree);
        click(R.id.tv_guest_login);
        pumpUntil("guest login", () -> callback.logins.size() == 1);
        assertTrue(callback.logins.get(0).getUserInfo().isVisitor());
        awaitDialog(VisitorLoginHintDialog.class);
        click(R.id.btn_binding_account);
        awaitDialog(BindAccountHintDialog.class);
        return callback;
    }

    /** The binding was reported and the refreshed session is the bound account's. */
    private static void assertBoundTo(RecordingCallback callback, String account) {
        // Both waits are needed: the binding result comes first, and then the second login (the
        // first was the guest) carries the bound account.
        pumpUntil("binding result", () -> callback.bindings.size() == 1);
        pumpUntil("login as the bound account", () -> callback.logins.size() == 2);
        assertEquals(0, callback.logins.get(1).getResult());
        assertEquals(account, callback.logins.get(1).getUserInfo().getUserName());
        assertFalse(callback.logins.get(1).getUserInfo().isVisitor());
    }
}
