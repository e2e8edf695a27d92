package com.q1.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.q1.sdk.SdkTestSupport;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-in requests against the stand-in server, through the login callback the dialogs use. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void registerSignsInAndWrongPasswordIsRefused() {
        SdkTestSupport.RecordingCallback game = SdkTestSupport.init(SdkTestSupport.launch());

        ApiClient.registerAccount("tester01", AesUtils.encrypt("pass1234"), false,
                new DefaultLoginCallback("tester01", "pass1234", 2));
        SdkTestSupport.pumpUntil("register", () -> game.logins.size() == 1);
        LoginResult registered = game.logins.get(0);
        assertEquals(0, registered.getResult());
        UserInfo user = registered.getUserInfo();
        assertEquals("tester01", user.getUserName());
        assertTrue(user.isNewUser());
        assertFalse(user.isVisitor());
        assertTrue(user.isPassWord());

        ApiClient.accountLogin("tester01", AesUtils.encrypt("wrong999"),
                new DefaultLoginCallback("tester01", "wrong999", 2));
        SdkTestSupport.pumpUntil("refused login", () -> game.logins.size() == 2);
        assertEquals(11, game.logins.get(1).getResult());
        assertEquals("账号或密码错误", game.logins.get(1).getMessage());
    }
}
