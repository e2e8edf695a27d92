/*
 * Builds and shows the SDK's dialogs and decides which screen follows each login step. Start-up
 * goes through the privacy agreement to routeLoginFlow, which picks one-key login or the
 * login-type dialog. After a login, showEntry sends visitors to a hint or the welcome toast and
 * sends other users through the bind-mobile, set-password and bind checks before the welcome.
 * passwordStep is the only state kept across calls, and it tells skipStep which step is being
 * left. Dialogs reach DialogManager through one of two showView overloads, picked by the dialog's
 * static type.
 */
package com.q1.sdk.manager;

import android.text.TextUtils;

import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;
import com.q1.sdk.callback.PermissionCallback;
import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.dialog.AccountLoginWayDialog;
import com.q1.sdk.dialog.AccountRegisterDialog;
import com.q1.sdk.dialog.AuthenticationDialog;
import com.q1.sdk.dialog.BaseDialog;
import com.q1.sdk.dialog.BaseTitleDialog;
import com.q1.sdk.dialog.BindAccountHintDialog;
import com.q1.sdk.dialog.BindAccountPwdDialog;
import com.q1.sdk.dialog.BindPhoneCodeDialog;
import com.q1.sdk.dialog.EncounterProblemsDialog;
import com.q1.sdk.dialog.NoticeDialog;
import com.q1.sdk.dialog.PayMethodDialog;
import com.q1.sdk.dialog.PermissionDialog;
import com.q1.sdk.dialog.PrivacyPolicyDialog;
import com.q1.sdk.dialog.PrivacyPolicyDialog2;
import com.q1.sdk.dialog.PromptDialog;
import com.q1.sdk.dialog.RealNameAuthDialog;
import com.q1.sdk.dialog.RegisterTipDialog;
import com.q1.sdk.dialog.ResetPwdDialog;
import com.q1.sdk.dialog.RetrievePwdDialog;
import com.q1.sdk.dialog.RetryDialog;
import com.q1.sdk.dialog.SecurityUpgradeDialog;
import com.q1.sdk.dialog.SelectAccountDialog;
import com.q1.sdk.dialog.SetPwdDialog;
import com.q1.sdk.dialog.SettingDialog;
import com.q1.sdk.dialog.SettingPermissionDialog;
import com.q1.sdk.dialog.TermsServiceDialog;
import com.q1.sdk.dialog.UserCenterDialog;
import com.q1.sdk.dialog.VisitorFreeHintDialog;
import com.q1.sdk.dialog.VisitorLoginHintDialog;
import com.q1.sdk.dialog.WebViewDialog;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.manager.DialogManager;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.service.ConfigService;
import com.q1.sdk.service2.UserService;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;

public class ViewManager implements com.q1.sdk.service.ViewManager {

    public static final String TAG = "ViewManager";

    /**
     * Both stores are taken from ServiceLocator once, at construction.
     */
    private UserService userStore;
    private ConfigService configStore;
    /**
     * True while the set-password step is the one skipStep() leaves; false for the mobile step.
     */
    private boolean passwordStep;

    public ViewManager() {
        userStore = ServiceLocator.getUserService();
        configStore = ServiceLocator.getConfigService();
    }


    @Override
    public void showBindDialog(int type) {
        // Unlike the other screens, PromptDialog is shown by itself rather than through showView.
        new PromptDialog(type).show();
    }

    @Override
    public void showBindPhoneCodeDialog(String phone, String account) {
        showView(new BindPhoneCodeDialog(phone, account));
    }

    @Override
    public void showWebView(String url) {
        showView(new RetrievePwdDialog(url));
    }

    @Override
    public void showWeb(String url) {
        showView(new WebViewDialog(url));
    }

    @Override
    public void showBindAccount() {
        showView(new BindAccountHintDialog());
    }

    @Override
    public void showWelcome() {
        // Every dialog is closed before the early returns, so each welcome call ends with no SDK
        // dialog left open.
        DialogManager.getInstance().dismissAllDialogs();
        // While a freeParams value is set, the welcome toast is skipped.
        if (SdkController.getInstance().getParam("freeParams", null) != null) {
            return;
        }
        UserInfo user = ServiceLocator.getUserService().getCachedUser();
        if (user == null) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_user_info_null));
            return;
        }
        if (!TextUtils.isEmpty(user.getUserName())) {
            String userName = user.getUserName();
            // Phone-number user names are masked with StringUtil.getStarMobile before the toast;
            // other names appear as they are, and an empty name gets no toast.
            if (MatcherUtils.isPhoneNumber(userName)) {
                userName = StringUtil.getStarMobile(userName);
            }
            Q1ToastUtils.showWelcomeTip(userName);
        }
    }

    private void showView(BaseTitleDialog dialog) {
        DialogManager.getInstance().showPopup(dialog);
    }

    /**
     * BaseDialog screens share DialogManager's dialog stack; BaseTitleDialog ones are popups.
     */
    private void showView(BaseDialog dialog) {
        DialogManager.getInstance().showDialog(dialog);
    }

    @Override
    public void showStartup() {
        boolean hasAgree = Q1SpUtils.hasAgreePrivacyPolicy();
        // The agreement is shown only when the config asks for it and no agreement has been saved;
        // otherwise login routing starts at once.
        if (configStore.isPrivacyPolicy() && !hasAgree) {
            showAgreement();
        } else {
            routeLoginFlow();
        }
    }

    @Override
    public void showAgreement() {
        showView(new PrivacyPolicyDialog2());
    }

    @Override
    public void showTextDialog(String text) {
        showView(new NoticeDialog(text));
    }

    @Override
    public void showRegisterDialog() {
        showView(new AccountRegisterDialog());
    }

    @Override
    public void showAccountDialog(int type, String account) {
        showView(new RegisterTipDialog(type, account));
    }

    @Override
    public void showPayView(PayParams params) {
        showView(new PayMethodDialog(params));
    }


    @Override
    public void showBindOrWelcome() {
        UserInfo user = userStore.getCachedUser();
        if (user == null) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_user_info_null));
            return;
        }

        // A non-zero getNoneKid counts as bound.
        boolean isBinded = user.getNoneKid() != 0;

        boolean bindAccountEnabled = configStore.needRealName();

        // With needRealName off, every user gets the welcome without the bind dialog.
        if (bindAccountEnabled && !isBinded) {
            showBindDialog();
        } else {
            showWelcome();
        }
    }

    @Override
    public void showPasswordDialog() {
        // Set before the dialog opens so that a skip from it goes on to showBindOrWelcome instead
        // of coming back to routeAfterLogin.
        passwordStep = true;
        showView(new SetPwdDialog());
    }

    @Override
    public void showBindDialog() {
        showView(new AuthenticationDialog());
    }

    /**
     * The bind-mobile check comes before the password check: a user without a bound mobile, while
     * needBindMobile is on, sees SecurityUpgradeDialog, and any other user goes on to
     * routeAfterLogin.
     */
    private void checkBindMobile(UserInfo user) {
        boolean bindMobileEnabled = configStore.needBindMobile();
        boolean bindMobile = user.isBindMobile();
        if (bindMobileEnabled && !bindMobile) {
            // Cleared so that a skip from the security-upgrade dialog goes on to routeAfterLogin.
            passwordStep = false;
            showView(new SecurityUpgradeDialog());
        } else {
            routeAfterLogin();
        }
    }

    @Override
    public void showBindAccountPwdDialog(String account) {
        showView(new BindAccountPwdDialog(account));
    }

    @Override
    public void showMinorPayLimitDialog() {
        showView(new RealNameAuthDialog());
    }

    @Override
    public void showAccountProblem() {
        showView(new EncounterProblemsDialog());
    }

    @Override
    public void openLink(int type) {
        ConfigService configStore = ServiceLocator.getConfigService();
        String url = "";
        // Each type picks one config URL: 0 the user agreement, 1 the privacy policy, 2 the user
        // center, 3 the child policy; any other type leaves url empty.
        if (type == 0) {
            url = configStore.getUserAgreementUrl();
        }
        if (type == 1) {
            url = configStore.getPrivacyPolicyUrl();
        }
        if (type == 2) {
            url = configStore.getUserCenter();
        }
        if (type == 3) {
            url = configStore.getChildPolicyUrl();
        }
        Q1PlatformSDK.openLink(url, true);
    }

    @Override
    public void showRetryDialog() {
        showView(new RetryDialog());
    }

    @Override
    public void showSwitchLogin() {
        showView(new SelectAccountDialog());
    }

    @Override
    public void showPrivacyPolicy(PrivacyPolicyCallback callback) {
        showView(new PrivacyPolicyDialog(callback));
    }

    private void routeAfterLogin() {
        UserInfo user = userStore.getCachedUser();
        if (user == null) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_user_info_null));
            return;
        }
        // When getMobileRegister() returns 1 the password step is skipped, so a user without a
        // password goes straight to the bind check.
        boolean skipSetPwd = configStore.getMobileRegister() == 1;

        if (!skipSetPwd && !user.isPassWord()) {
            showPasswordDialog();
        } else {
            showBindOrWelcome();
        }
    }

    @Override
    public void showTermsService() {
        showView(new TermsServiceDialog());
    }

    @Override
    public void showVisitorPayLimitDialog() {
        showView(new VisitorFreeHintDialog());
    }

    @Override
    public void showForgetPassword(String account) {
        showView(new RetrievePwdDialog(account));
    }

    @Override
    public void showResetPassword(String account, String captcha) {
        showView(new ResetPwdDialog(account, captcha));
    }

    @Override
    public void routeLoginFlow() {
        // One-key login needs all three: an enabled login manager, the config flag on and a saved
        // type equal to LOGIN_FOR_ONE_KEY. For example, a saved type 3 with the flag on but
        // isEnabled false still shows the login-type dialog for type 3.
        boolean available = ServiceLocator.getLoginManager().isEnabled();
        int loginType = Q1SpUtils.getLoginType();
        Q1LogUtils.d("loginType:" + loginType);
        boolean phoneFlag = configStore.isOneKeyLoginEnabled();

        // login type 3 goes through the one-key phone login
        if (!available || !phoneFlag || loginType != CommConstants.LOGIN_FOR_ONE_KEY) {
            showLoginType(loginType);
        } else {
            requestPhonePermissionThenLogin();
        }
    }

    @Override
    public void showLoginType(int loginType) {
        showView(new AccountLoginWayDialog(loginType));
    }

    @Override
    public void showVisitorDialog() {
        showView(new VisitorLoginHintDialog());
    }

    @Override
    public void showEntry() {
        UserInfo user = userStore.getCachedUser();
        if (user == null) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_user_info_null));
            return;
        }

        boolean visitor = user.isVisitor();

        // Visitors never reach the bind-mobile or password steps; the visitor-hint config decides
        // between the hint dialog and the welcome toast.
        if (visitor && !configStore.isVisitorHintEnabled()) {
            showWelcome();
        } else if (visitor && configStore.isVisitorHintEnabled()) {
            showVisitorDialog();
        } else {
            checkBindMobile(user);
        }
    }

    @Override
    public void showGuestUpgrade() {
        showVisitorDialog();
    }

    // === 权限相关 ===

    @Override
    public void requestPhonePermissionThenLogin() {
        // All three outcomes call openLoginAuth(), so the one-key page opens whether or not the
        // phone-state permission is granted.
        requestPhoneStatePermission(new PermissionCallback() {
            @Override
            public void onPermissionGranted(String permission) {
                ServiceLocator.getLoginManager().openLoginAuth();
            }

            @Override
            public void onPermissionDeniedPermanently(String permission) {
                ServiceLocator.getLoginManager().openLoginAuth();
            }

            @Override
            public void onPermissionDenied(String permission) {
                ServiceLocator.getLoginManager().openLoginAuth();
            }
        });
    }

    @Override
    public void requestAudioPermission(PermissionCallback callback) {
        // When the permission is already held, the callback gets onPermissionGranted with an empty
        // name and no dialog opens; otherwise PermissionDialog takes over the callback. The
        // sdcard, phone-state and camera requests below follow the same pattern.
        if (ServiceLocator.getPermissionManager().hasPermissions(CommConstants.PERMISSIONS_ARR_RECORD_AUDIO)) {
            callback.onPermissionGranted("");
        } else {
            showView(new PermissionDialog(CommConstants.PERMISSION_RECORD, callback));
        }
    }

    @Override
    public void requestSdcardPermission(PermissionCallback callback) {
        if (ServiceLocator.getPermissionManager().hasPermissions(CommConstants.PERMISSIONS_ARR_SDCARD)) {
            callback.onPermissionGranted("");
        } else {
            showView(new PermissionDialog(CommConstants.PERMISSION_SDCARD, callback));
        }
    }

    @Override
    public void requestPhoneStatePermission(PermissionCallback callback) {
        if (ServiceLocator.getPermissionManager().hasPermissions(CommConstants.PERMISSIONS_ARR_READ_PHONE_STATE)) {
            callback.onPermissionGranted("");
        } else {
            showView(new PermissionDialog(CommConstants.PERMISSION_READ_PHONE_STATE, callback));
        }
    }

    @Override
    public void requestCameraPermission(PermissionCallback callback) {
        if (ServiceLocator.getPermissionManager().hasPermissions(CommConstants.PERMISSIONS_ARR_CAMERA)) {
            callback.onPermissionGranted("");
        } else {
            showView(new PermissionDialog(CommConstants.PERMISSION_CAMERA, callback));
        }
    }

    @Override
    public void showSettingPermission(int requestCode) {
        showView(new SettingPermissionDialog(requestCode));
    }

    // === The steps after a login, the settings and the user center ===

    /**
     * Skipping the mobile step goes on to the password step; skipping that goes on to binding.
     */
    @Override
    public void skipStep() {
        if (passwordStep) {
            // Cleared first, so the flag covers only this one skip.
            passwordStep = false;
            showBindOrWelcome();
        } else {
            // From the mobile step, routeAfterLogin checks the password again and may open the
            // password dialog, which sets the flag again.
            routeAfterLogin();
        }
    }

    /**
     * After a login the open dialogs close and the steps that follow a login begin.
     */
    @Override
    public void dismissAllDialogs() {
        DialogManager.getInstance().dismissAllDialogs();
        // showEntry runs only after every dialog is dismissed; with no cached user it just shows a
        // tip.
        showEntry();
    }

    @Override
    public void showSetting() {
        showView(new SettingDialog());
    }

    @Override
    public void showUserCenter() {
        showView(new UserCenterDialog());
    }
}
