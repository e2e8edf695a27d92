/*
 * Stand-in for the one-key-login SDK's AuthenticationExecuteListener (not served): receives the result of the number check.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface AuthenticationExecuteListener {
    void authenticationRespond(int code, String result);
}
