package com.q1.sdk.service;

import com.q1.sdk.callback.PermissionCallback;
import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.entity.PayParams;

/**
 * Opens the SDK's screens: login, register, the steps after a login, payment, the user centre and
 * permission prompts. Implemented by manager.ViewManager; callers also reach it as ViewManager and
 * DialogManager in this package.
 */
public interface ViewService {

    // === Start and the steps after a login ===

    void showStartup();

    void showAgreement();

    void routeLoginFlow();

    void showLoginType(int loginType);

    void requestPhonePermissionThenLogin();

    void showEntry();

    /**
     * Closes the dialogs after a login and goes on with the steps that follow it.
     */
    void dismissAllDialogs();

    void showVisitorDialog();

    void showGuestUpgrade();

    void showBindOrWelcome();

    void showPasswordDialog();

    void skipStep();

    void showBindDialog();

    void showWelcome();

    // === Register, password and binding ===

    void showRegisterDialog();

    void showAccountDialog(int type, String account);

    /**
     * The prompt after login failure codes 2 and 3.
     */
    void showBindDialog(int type);

    void showForgetPassword(String account);

    void showResetPassword(String account, String captcha);

    void showAccountProblem();

    void showBindAccount();

    void showBindPhoneCodeDialog(String phone, String account);

    void showBindAccountPwdDialog(String account);

    // === Payment ===

    void showPayView(PayParams params);

    void showVisitorPayLimitDialog();

    void showMinorPayLimitDialog();

    // === User centre, links and notices ===

    void showUserCenter();

    void showSwitchLogin();

    void showSetting();

    void showTermsService();

    void showWeb(String url);

    void showWebView(String url);

    void openLink(int type);

    void showTextDialog(String text);

    void showRetryDialog();

    // === Privacy and permissions ===

    void showPrivacyPolicy(PrivacyPolicyCallback callback);

    void requestSdcardPermission(PermissionCallback callback);

    void requestAudioPermission(PermissionCallback callback);

    void requestPhoneStatePermission(PermissionCallback callback);

    void requestCameraPermission(PermissionCallback callback);

    void showSettingPermission(int requestCode);

}
