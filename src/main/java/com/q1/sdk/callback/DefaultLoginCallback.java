/*
 * Completes a login request. It first closes the login UI, choosing between
 * closeLoginAuth/setLoadingVisibility and hideLoading by support. On failure, phone-binding errors
 * open the bind dialog and other messages become toasts. On success it saves the login, reports a
 * register or login event, may store the account, and reports the result to the host. The
 * constructor decides the rest: isAuth stops after saving the login, and a loginType above 0 also
 * saves the account and the login type.
 */
package com.q1.sdk.callback;

import android.text.TextUtils;

import com.q1.sdk.Advertiser;
import com.q1.sdk.R;
import com.q1.sdk.ToutiaoHelper;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.entity.AdParams;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.service.DialogManager;
import com.q1.sdk.service.SdkService;
import com.q1.sdk.service2.AccountStore;
import com.q1.sdk.service2.UserService;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;

public class DefaultLoginCallback implements InnerCallback<LoginEntity> {
    private SdkService manager = ServiceLocator.getLoginManager();
    /**
     * Read once at construction. It chooses between setLoadingVisibility/closeLoginAuth and
     * hideLoading in both outcomes.
     */
    boolean support = ServiceLocator.getLoginManager().isEnabled();

    private AccountStore mAccountService = ServiceLocator.getAccountService();
    /**
     * True only through the boolean constructor, which DefaultAuthCallback uses for its token
     * refresh.
     */
    private boolean isAuth = false;
    private String username;
    private String password;
    /**
     * Stays 0 unless a constructor sets it; only values above 0 trigger addAccount and
     * saveLoginType.
     */
    private int loginType;

    public DefaultLoginCallback() {
    }

    public DefaultLoginCallback(boolean isAuth) {
        this.isAuth = isAuth;
    }

    public DefaultLoginCallback(String user, String pwd, int type) {
        username = user;
        password = pwd;
        loginType = type;
    }

    public DefaultLoginCallback(String user, String pwd) {
        username = user;
        password = pwd;
    }

    public DefaultLoginCallback(int type) {
        this.loginType = type;
    }

    /**
     * Saves and reports an "sdkRegister" event carrying the user id, then tells Advertiser that
     * registration succeeded.
     */
    private void reportRegister(UserInfo userInfo) {
        EventParams registerEvent = new EventParams.Builder()
                .action("sdkRegister")
                .userId(userInfo.getUserId())
                .build();
        ReportManager.getInstance().saveAndReport(registerEvent);
        AdParams adParams = new AdParams();
        adParams.registerResult = true;
        Advertiser.getInstance().register(adParams);
    }

    @Override
    public void onFailure(int errorCode, String message) {
        if (support) {
            manager.setLoadingVisibility(false);
        } else {
            manager.hideLoading();
        }
        DialogManager dialogManager = ServiceLocator.getViewManager();
        Q1LogUtils.d("login onFailure errorCode:" + errorCode + ",msg:" + message+"，username："+username);
        // For these two codes, the username is stored under "account" in SdkController for the
        // bind flow. closeLoginAuth is called whatever support is, and no toast is shown.
        if (errorCode == CommConstants.REQUEST_ERROR_NOT_BIND_PHONE
                || errorCode == CommConstants.REQUEST_ERROR_ACCOUNT_BIND_PHONE_NOT_MATCH) {
            SdkController.getInstance().putParam("account", username);
            manager.closeLoginAuth();

            dialogManager.showBindDialog(errorCode);
        } else {
            if (!TextUtils.isEmpty(message)) {
                Q1ToastUtils.showTips(message);
            }
        }
        //通用的登录回调
        CallbackManager.getInstance().onLoginResult(errorCode, null, message);
    }

    @Override
    public void onSuccess(LoginEntity data, String msg) {
        // Runs on every success, including auth refreshes, before the login UI is closed.
        SdkController.getInstance().putParam("isBind", false);
        Q1LogUtils.d("login success" + data.toString());

        if (support) {
           manager.closeLoginAuth();
        } else {
            manager.hideLoading();
        }

        UserService us = ServiceLocator.getUserService();
        // The login is saved before the isAuth check, so an auth refresh still persists it.
        us.saveLogin(data);

        UserInfo info;
        if (!isAuth) {
            info = us.getCachedUser();
            Q1LogUtils.d("isNewUser:"+info.isNewUser());
            // A new user counts as a registration and anyone else as a login. Each branch sets its
            // ToutiaoHelper flag and notifies Advertiser with the matching result.
            if (info.isNewUser()) {
                ToutiaoHelper.getInstance().setRegister(true);

                reportRegister(info);
            } else {
                ToutiaoHelper.getInstance().setLogin(true);

                AdParams adParams = new AdParams();
                adParams.loginResult = true;
                Advertiser.getInstance().login(adParams);
            }

            // When no username was given, as with the default or type-only constructors, the
            // cached user's name is used for addAccount and the log.
            if (TextUtils.isEmpty(username)) {
                username = info.getUserName();
            }
            if (loginType > 0) {
                // The current time in ms is stored with the account; password is null when the
                // constructor set none.
                mAccountService.addAccount(username, password,
                        System.currentTimeMillis(), loginType, info);
                Q1LogUtils.d("saveLoginType:" + loginType+",username："+username);
                Q1SpUtils.saveLoginType(loginType);
            }

            // The cached user is read again instead of reusing info; the message is the localised
            // success string.
            CallbackManager.getInstance().onLoginResult(
                    0, us.getCachedUser(),
                    ResUtils.getString(R.string.q1_login_response_success));
            ServiceLocator.getViewManager().dismissAllDialogs();
        }
    }

}
