/*
 * Handles an identity-auth response and reports an AuthResult carrying the constructor's age.
 * Failure shows the message and reports the error code. Success starts a token refresh with an
 * auth-mode DefaultLoginCallback, shows loading, and reports result 0.
 */
package com.q1.sdk.callback;

import com.q1.sdk.manager.DialogManager;
import com.q1.sdk.network.ApiClient;
import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.utils.Q1ToastUtils;

public class DefaultAuthCallback implements InnerCallback<String> {
    private int age;
    /**
     * One AuthResult per instance; each report overwrites its fields.
     */
    AuthResult result = new AuthResult();

    public DefaultAuthCallback(int age) {
        this.age = age;
    }

    private void setResult(int results, String message, int age) {
        result.setResult(results);
        result.setMessage(message);
        result.setAge(age);
        CallbackManager.getInstance().onAuthResult(result);
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        Q1ToastUtils.showTips(msg);
        setResult(errorCode, msg, age);

    }

    @Override
    public void onSuccess(String data, String msg) {

        // With isAuth true, the refresh saves the new login but sends no separate login result to
        // the host.
        ApiClient.refreshToken(new DefaultLoginCallback(true), true);
        DialogManager.getInstance().showLoading();

        setResult(0, msg, age);
    }
}
