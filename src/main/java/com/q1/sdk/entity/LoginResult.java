/*
 * Plain mutable holder: the SDK sets the code, message and user before the callback, and the game
 * reads them back. userInfo stays null unless setUserInfo is called.
 */
package com.q1.sdk.entity;

/**
 * Login outcome handed to Q1Callback.onLoginCallback: 0 is success, with the signed-in user.
 */
public class LoginResult {
    private int result;
    private String message;
    private UserInfo userInfo;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
