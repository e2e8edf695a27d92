/*
 * Wraps the one-key login SDK singleton behind the SdkService calls, with each SDK listener
 * sending its one success code to InnerCallback.onSuccess and any other code to onFailure.
 * openLoginAuth applies the two theme configs and opens the auth page. A token from that page goes
 * to loginCallback, which posts it to ApiClient.phoneQuickLogin, while failures fall back to the
 * login-type dialog for the saved login type. The onekeyAvailable flag, set through init's chain
 * of callbacks, is what isEnabled reports to ViewManager.routeLoginFlow and to closeLoginAuth.
 */
package com.q1.sdk.manager;

import android.app.Activity;
import android.content.Context;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.AuthenticationExecuteListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.q1.sdk.R;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.manager.DialogManager;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.network.ApiClient;
import com.q1.sdk.network.NetworkUtils;
import com.q1.sdk.network.OneKeyLoginUi;
import com.q1.sdk.service.SdkService;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;

import org.json.JSONObject;

/**
 * Drives one-key phone login through the Shanyan SDK. init() initialises the SDK and then
 * prefetches phone info. If either step fails, onekeyAvailable is cleared.
 */
public class LoginManager implements SdkService {
    public static final String TAG = "LoginManager";

    /**
     * Starts true, so isEnabled reports one-key login as available until init's callbacks answer;
     * only a phone-info success in checkPhoneInfo sets it back to true.
     */
    private boolean onekeyAvailable = true;

    /**
     * Shared end point of the one-key flow: openLoginAuth hands it the token on success, and
     * notifyFailure routes every failure through its onFailure.
     */
    InnerCallback<String> loginCallback = new InnerCallback<String>() {
        @Override
        public void onSuccess(String response, String message) {
            // Without a network no login request is sent and the token is dropped here.
            if (NetworkUtils.checkNetworkOrToast()) {
                // The cast unboxes the returned Object, so a stored value of another type throws
                // ClassCastException and a null result throws NullPointerException.
                boolean isBind = (boolean) SdkController.getInstance().getParam("isBind", false);
                ApiClient.phoneQuickLogin(response, isBind, new DefaultLoginCallback(3));
            }
        }

        @Override
        public void onFailure(int code, String message) {
            Q1LogUtils.d("onFailure() called with: errorCode = [" + code + "], msg = [" + message + "]");
            // 1011: the user left the one-key login page
            if (code != CommConstants.SHANYAN_BACK_CODE) {
                // Any other failure, such as a page that would not open or a bad token response,
                // reopens the login-type dialog for the last saved login type so the user can pick
                // another way in.
                ServiceLocator.getViewManager().showLoginType(Q1SpUtils.getLoginType());
            }
        }
    };

    /**
     * Single failure route used by both listeners in openLoginAuth, so each failure gets the same
     * back-code handling in loginCallback.
     */
    private void notifyFailure(int code, String message) {
        loginCallback.onFailure(code, message);
    }

    /**
     * Second step of init: the prefetch result alone decides onekeyAvailable, true for the
     * phone-info code and false for any other.
     */
    private void checkPhoneInfo() {
        getPhoneInfo(new InnerCallback<Integer>() {
            @Override
            public void onSuccess(Integer code, String message) {
                LoginManager.this.onekeyAvailable = true;
            }

            @Override
            public void onFailure(int code, String message) {
                LoginManager.this.onekeyAvailable = false;
            }

        });
    }

    @Override
    public void init() {
        // The steps run in order: phone info is requested only after the SDK reports its init
        // success code, so a failed init never reaches checkPhoneInfo.
        initOneKeyLogin(new InnerCallback<Integer>() {
            @Override
            public void onSuccess(Integer code, String message) {
                LoginManager.this.checkPhoneInfo();
            }

            @Override
            public void onFailure(int code, String message) {
                LoginManager.this.onekeyAvailable = false;
            }
        });
    }

    @Override
    public void initOneKeyLogin(final InnerCallback<Integer> callback) {
        final Context applicationContext = SdkController.getInstance().getContext();
        try {
            // Only init code 1022 counts as success. A thrown Exception or Error (the SDK absent or
            // incompatible) is reported as code -1 with its message.
            OneKeyLoginManager.getInstance().init(applicationContext, "YOUR_SHANYAN_APP_ID", new InitListener() {
                @Override
                public void getInitStatus(int code, String result) {
                    if (code == 1022) {
                        Q1LogUtils.d(" code==" + code + "   result==" + result);

                        callback.onSuccess(code, result);
                    } else {
                        Q1LogUtils.d(" code==" + code + "   result==" + result);
                        callback.onFailure(code, result);
                    }

                }
            });
        } catch (Exception e) {
            callback.onFailure(-1, e.getMessage());
            Q1LogUtils.d("闪验SDK 初始化失败， " + e.getMessage());
        } catch (Error e) {
            callback.onFailure(-1, e.getMessage());
            Q1LogUtils.d("闪验SDK 初始化失败, " + e.getMessage());
        }

    }

    @Override
    public void setLoadingVisibility(boolean visible) {
        OneKeyLoginManager.getInstance().setLoadingVisibility(visible);
    }

    @Override
    public void getPhoneInfo(final InnerCallback<Integer> callback) {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                Q1LogUtils.d("getPhoneInfo： code==" + code + "   result==" + result);
                // Only CommConstants.SHANYAN_GET_PHONE_INFO counts as success; the raw SDK code
                // and result reach the callback unchanged either way.
                if (code == CommConstants.SHANYAN_GET_PHONE_INFO) {
                    callback.onSuccess(code, result);
                } else {
                    callback.onFailure(code, result);
                }
            }
        });
    }

    @Override
    public boolean isEnabled() {
        return onekeyAvailable;
    }

    @Override
    public void closeLoginAuth() {
        // Finishing the auth page is skipped while isEnabled is false; routeLoginFlow does not
        // open the page in that state either.
        if (ServiceLocator.getLoginManager().isEnabled()) {
            OneKeyLoginManager.getInstance().finishAuthActivity();
            setLoadingVisibility(false);
        }
    }

    @Override
    public void requestMobileToken(final InnerCallback<Integer> callback) {
        OneKeyLoginManager.getInstance().startAuthentication(new AuthenticationExecuteListener() {
            @Override
            public void authenticationRespond(int code, String result) {
                Q1LogUtils.d("startAuthenticationcode:" + code + ",result:" + result);
                // Only CommConstants.GET_TOKEN_SUCCESS counts as success, and the SDK result
                // string is passed on as the callback's message.
                if (code == CommConstants.GET_TOKEN_SUCCESS) {
                    callback.onSuccess(code, result);
                } else {
                    callback.onFailure(code, result);
                }

            }
        });
    }

    @Override
    public void showLoading() {
        DialogManager.getInstance().showLoading();
    }

    @Override
    public void hideLoading() {
        DialogManager.getInstance().hideLoading();
    }

    @Override
    public void openLoginAuth() {
        final Activity activity = SdkController.getInstance().getActivity();

        // The themes are set before the page is opened so that the page uses them; the two configs
        // come from OneKeyLoginUi's screen-width and fixed-width builders.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(OneKeyLoginUi.createScreenWidthConfig(activity), OneKeyLoginUi.createFixedWidthConfig(activity));
        // Two listeners follow: the first reports whether the page opened, the second reports the
        // login the user made on it.
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                Q1LogUtils.d("getOpenLoginAuthStatus： code==" + code + "   result==" + result);

                // A page that fails to open goes to notifyFailure, which shows the login-type
                // dialog unless the code is the back code.
                if (code != CommConstants.SHANYAN_AUTH_SUCCESS) {
                    notifyFailure(code, result);
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {

                // the result carries the login token, so only the code is logged
                Q1LogUtils.d("getOneKeyLoginStatus Status： code==" + code);

                // The SDK loading indicator is hidden before any branch, so it is cleared on
                // success, on failure and on back alike.
                OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                // 1000: one-key login succeeded, the result holds the token
                if (code == CommConstants.SHANYAN_AUTH_SUCCESS) {
                    try {
                        // For example, a result of {"token":"abc"} passes "abc" to
                        // loginCallback.onSuccess with the whole JSON as the message; a missing or
                        // null token does nothing more, and unparseable JSON goes to
                        // notifyFailure.
                        JSONObject jsonObject = new JSONObject(result);
                        if (!jsonObject.isNull("token")) {
                            String response = jsonObject.getString("token");
                            loginCallback.onSuccess(response, result);
                        }
                    } catch (Exception e) {
                        notifyFailure(code, result);
                    }
                } else {
                    // 1011: the user left the one-key login page
                    if (code == CommConstants.SHANYAN_BACK_CODE) {
                        // Backing out reports 1000, a null user and the cancel text to the game's
                        // login callback; notifyFailure then skips the login-type dialog because
                        // this is the back code.
                        CallbackManager.getInstance().onLoginResult(1000, null, ResUtils.getString(R.string.q1_login_response_cancal));
                    }
                    // For codes other than back, this reopens the login-type dialog through
                    // loginCallback.onFailure.
                    notifyFailure(code, result);
                }
            }
        });
    }
}
