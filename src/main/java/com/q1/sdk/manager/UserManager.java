/*
 * Restores or resets the user session at start-up and sends account actions to the view layer.
 * init reads the stored token and user id and shows the start-up flow when either is empty.
 * Otherwise it asks ApiClient.refreshToken to renew the session; on success it saves the login,
 * reports a register or a login to ToutiaoHelper, tells the game and opens showEntry. release
 * clears the advertiser user id and the stored session.
 */
package com.q1.sdk.manager;

import android.text.TextUtils;

import com.q1.sdk.Advertiser;
import com.q1.sdk.R;
import com.q1.sdk.ToutiaoHelper;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.network.ApiClient;
import com.q1.sdk.service.LifecycleService;
import com.q1.sdk.service.ViewService;
import com.q1.sdk.service2.UserService;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;

public class UserManager implements LifecycleService {
    public static final String TAG = "UserManager";

    /**
     * Both services are taken from ServiceLocator once in the constructor and keep those instances
     * afterwards.
     */
    private UserService userStore;
    private ViewService viewManager;

    public UserManager() {
        this.userStore = ServiceLocator.getUserService();
        this.viewManager = ServiceLocator.getViewManager();
    }

    @Override
    public void init() {
        String token = userStore.getToken();
        String uid = userStore.getUserId();

        // A refresh needs both values, so a missing one is treated as having no session to resume.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid)) {
            viewManager.showStartup();
        } else {
            InnerCallback<LoginEntity> callback = new InnerCallback<LoginEntity>() {
                @Override
                public void onSuccess(LoginEntity loginEntity, String msg) {
                    UserService userService = ServiceLocator.getUserService();
                    userService.saveLogin(loginEntity);
                    boolean newUser = userService.getCachedUser().isNewUser();
                    // The new-user flag picks the ToutiaoHelper event: register for a new user,
                    // login otherwise.
                    if (newUser) {
                        ToutiaoHelper.getInstance().setRegister(true);
                    } else {
                        ToutiaoHelper.getInstance().setLogin(true);
                    }

                    String message = ResUtils.getString(R.string.q1_login_response_success);
                    // The game's login callback gets code 0 with the cached user and the success
                    // text before the post-login screens start.
                    CallbackManager.getInstance().onLoginResult(0, userService.getCachedUser(), message);
                    viewManager.showEntry();
                }

                @Override
                public void onFailure(int code, String message) {
                    // A failed refresh drops back to the start-up flow and shows the session hint
                    // toast.
                    viewManager.showStartup();
                    Q1ToastUtils.showTips(ResUtils.getString(R.string.login_error_hint_session_valid));
                }
            };
            ApiClient.refreshToken(callback, false);
        }
    }

    @Override
    public void release() {
        // The advertiser id is cleared first; then the store's session is cleared, the user is
        // logged out and refreshed, in that order.
        Advertiser.getInstance().setUserUniqueId(null);

        userStore.clearSession();
        userStore.logout();
        userStore.refreshUser();
    }

    @Override
    public int getStatus() {
        UserInfo user = userStore.getCachedUser();
        // With no cached user this returns 0, the same value that showBindOrWelcome treats as not
        // bound.
        if (user == null) {
            return 0;
        } else {
            return user.getNoneKid();
        }
    }

    @Override
    public void switchAccount() {
        viewManager.showStartup();
    }

    @Override
    public void showRegister() {
        viewManager.showRegisterDialog();
    }

    @Override
    public void showAuthentication() {
        viewManager.showBindDialog();
    }
}
