/*
 * Stand-in for the one-key-login SDK's ActionListener (not served): receives the auth page's user
 * actions (type, code, message).
 */
package com.chuanglan.shanyan_sdk.listener;

public interface ActionListener {
    void ActionListner(int type, int code, String message);
}
