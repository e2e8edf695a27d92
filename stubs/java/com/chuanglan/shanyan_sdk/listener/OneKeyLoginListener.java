/*
 * Stand-in for the one-key-login SDK's OneKeyLoginListener (not served): receives the result of the auth page (the token on success).
 */
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
