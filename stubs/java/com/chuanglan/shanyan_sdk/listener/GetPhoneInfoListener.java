/*
 * Stand-in for the one-key-login SDK's GetPhoneInfoListener (not served): receives the result of the phone-number prefetch.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
