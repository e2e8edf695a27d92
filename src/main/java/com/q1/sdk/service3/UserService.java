/*
 * Keeps the signed-in user in three places: tokens and the user id through Q1SpUtils, a serialized
 * UserInfo in userinfo.cache in the app cache directory, and the in-memory userInfo field.
 * saveLogin stores the tokens, decodes the access token's JWT claims into a UserInfo, writes it to
 * the file and hands the token to ApiClient. getCachedUser then serves the field, loading the file
 * on first use, and refreshUser empties both the field and the file.
 */
package com.q1.sdk.service3;

import android.content.Context;
import android.text.TextUtils;

import com.auth0.android.jwt.JWT;
import com.q1.common.util.ObjectUtils;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.network.ApiClient;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UserService implements com.q1.sdk.service.UserService {
    public static final String SERVICE_NAME = "UserService";
    private UserInfo userInfo;
    private String accessToken;

    private File getUserInfoFile() {
        final File dir = SdkController.getInstance().getContext().getCacheDir();
        return new File(dir, "userinfo.cache");
    }

    @Override
    public UserInfo getUser() {
        UserInfo userInfo = null;
        ObjectInputStream ois = null;
        try {
            final File file = getUserInfoFile();
            ois = new ObjectInputStream(new FileInputStream(file));
            // Any failure, including a missing file or a class mismatch, is logged and gives null.
            userInfo = (UserInfo) ois.readObject();
        } catch (Exception ex) {
            Q1LogUtils.d("read userInfo failed, " + ex.getMessage());
        } finally {
            ObjectUtils.closeQuietly(ois);
        }
        return userInfo;
    }

    @Override
    public void saveLogin(LoginEntity loginEntity) {
        // 保存 token
        accessToken = loginEntity.getAccessToken();
        Q1SpUtils.saveAccessToken(accessToken);
        Q1SpUtils.saveRefreshToken(loginEntity.getRefreshToken());
        // The tokens are stored before this check, so an empty access token still overwrites both
        // saved tokens but leaves the user object and its file untouched.
        if (TextUtils.isEmpty(loginEntity.getAccessToken())) {
            return;
        }
        // The JWT is built outside the try, so a token that cannot be decoded throws to the caller
        // after the tokens have been saved.
        JWT jwt = new JWT(loginEntity.getAccessToken());
        UserInfo user = new UserInfo();
        // A claim that fails partway stops the remaining claims from being read, yet the partly
        // filled user is still saved below with its session.
        try {

            user.setRealName(loginEntity.getRealName());
            user.setMobile(loginEntity.getMobile());
            String userId = jwt.getClaim("UserId").asInt() + "";
            user.setUserId(userId);
            Q1SpUtils.saveUserId(userId);
            user.setUserName(jwt.getClaim("UserName").asString());
            user.setVisitor(jwt.getClaim("IsVisitor").asBoolean());
            user.setIsBindMobile(jwt.getClaim("IsBindMobile").asBoolean());
            user.setIsPassWord(jwt.getClaim("IsPassWord").asBoolean());
            user.setReadNameStatus(jwt.getClaim("RealNameStatus").asInt());
            user.setNoneKid(jwt.getClaim("NoneKid").asInt());
            String mobileNumber = jwt.getClaim("MobileNumber").asString();
            user.setMobileNumber(mobileNumber);
            long expTime = jwt.getClaim("exp").asLong();
            user.setExp(expTime);
            Q1LogUtils.d("expTime:" + expTime + "xxxxxxxxxx:" + System.currentTimeMillis());
            if (!TextUtils.isEmpty(mobileNumber))
                Q1SpUtils.savePhone(mobileNumber);
            // IsNewUser is read only when its string form is non-empty, so an absent claim leaves
            // the user's default.
            if (!TextUtils.isEmpty(jwt.getClaim("IsNewUser").asString())) {
                Boolean isNewUser = jwt.getClaim("IsNewUser").asBoolean();
                user.setNewUser(isNewUser);
                Q1LogUtils.d("isNewUser:" + isNewUser);
            }
        } catch (Exception ex) {
            Q1LogUtils.d("saveToken Exception:" + ex.getMessage());
        }

        user.setSession(accessToken);
        // Save user info
        saveUser(user);
        ApiClient.setAuthToken(accessToken);
        userInfo = user;
    }

    @Override
    public void saveUser(UserInfo user) {
        ObjectOutputStream oos = null;
        try {
            final File file = getUserInfoFile();
            if (!file.exists()) {
                file.createNewFile();
            }
            // A null user, as refreshUser passes, is written as a null that getUser later reads
            // back as null.
            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(user);
            oos.flush();
            Q1LogUtils.d("save userInfo succeed");
        } catch (IOException ex) {
            Q1LogUtils.d("save userInfo failed, " + ex.getMessage());
        } finally {
            ObjectUtils.closeQuietly(oos);
        }
    }

    @Override
    public UserInfo getCachedUser() {
        if (userInfo == null) {
            userInfo = getUser();
        }
        return userInfo;
    }

    @Override
    public String getToken() {
        UserInfo user = getCachedUser();
        // user may be null
        return user == null ? "" : user.getSession();
    }

    @Override
    public boolean isLoggedIn() {
        Context context = SdkController.getInstance().getContext();
        // Counts as logged in when a user is cached or on file, or when the "rs" shared
        // preferences hold any entry at all.
        return getCachedUser() != null ||
                context.getSharedPreferences("rs", Context.MODE_PRIVATE).getAll().size() > 0;
    }

    @Override
    public String getUserId() {
        // Read from preferences, not from the user object, so refreshUser does not clear it.
        return Q1SpUtils.getUserId();
    }

    @Override
    public String getUsername() {
        UserInfo user = getCachedUser();
        return user == null ? "" : user.getUserName();
    }

    @Override
    public void logout() {
        // Only the stored refresh token is cleared; the cached user, its file and the access token
        // stay.
        Q1SpUtils.saveRefreshToken("");
    }

    @Override
    public void clearSession() {
        Q1SpUtils.saveAccessToken("");
    }

    @Override
    public boolean isGuest() {
        // Reads the field without loading the file, so it returns true until saveLogin or
        // getCachedUser has filled it.
        return userInfo == null || userInfo.isVisitor();
    }

    @Override
    public void refreshUser() {
        userInfo = null;
        saveUser(null);
    }


}
