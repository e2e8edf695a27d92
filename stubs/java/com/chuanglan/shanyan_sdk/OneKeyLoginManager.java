/*
 * Stand-in for the one-key-login SDK's OneKeyLoginManager (carrier phone-number sign-in, not
 * served). This machine has no SIM card or carrier network: init succeeds (code 1022, the code
 * the callers take as success), while the number prefetch, the auth page and the number check
 * all answer NO_CARRIER at once on the caller's thread, unless a test plays the carrier by
 * setting carrierToken: then the prefetch succeeds (1022), the auth page opens (1000) and is
 * confirmed at once, answering {"token": carrierToken} (1000), and the number check answers the
 * same token (2000). The page settings (theme, loading view, action listener) are accepted and
 * have nothing to act on.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.AuthenticationExecuteListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public final class OneKeyLoginManager {

    public static final int INIT_OK = 1022;
    public static final int NO_CARRIER = -1;

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    /** The carrier's sign-in token for this device's number; null (no carrier) unless a test sets it. */
    public static String carrierToken;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        listener.getInitStatus(INIT_OK, "init ok, appId " + appId);
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (carrierToken == null) {
            listener.getPhoneInfoStatus(NO_CARRIER, "no carrier network");
        } else {
            listener.getPhoneInfoStatus(INIT_OK, "phone info ok");
        }
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
    }

    public void openLoginAuth(boolean finishOnSuccess, OpenLoginAuthListener openListener,
                              OneKeyLoginListener loginListener) {
        if (carrierToken == null) {
            openListener.getOpenLoginAuthStatus(NO_CARRIER, "no carrier network");
            return;
        }
        openListener.getOpenLoginAuthStatus(1000, "auth page open");
        loginListener.getOneKeyLoginStatus(1000, "{\"token\":\"" + carrierToken + "\"}");
    }

    public void startAuthentication(AuthenticationExecuteListener listener) {
        if (carrierToken == null) {
            listener.authenticationRespond(NO_CARRIER, "no carrier network");
        } else {
            listener.authenticationRespond(2000, "{\"token\":\"" + carrierToken + "\"}");
        }
    }

    public void finishAuthActivity() {
    }

    public void setLoadingVisibility(boolean visible) {
    }

    public void setActionListener(ActionListener listener) {
    }
}
