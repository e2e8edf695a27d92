/*
 * Handles an account-binding response by reporting a BindingResult to the host through
 * CallbackManager. Any code other than 0 also shows the message as a toast. Success additionally
 * starts a token refresh, whose default login callback reports a login result, and then closes all
 * dialogs.
 */
package com.q1.sdk.callback;

import com.q1.sdk.manager.DialogManager;
import com.q1.sdk.network.ApiClient;
import com.q1.sdk.entity.BindingResult;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1ToastUtils;

public class DefaultBindAccountCallback implements InnerCallback<String> {

    BindingResult result = new BindingResult();

    /**
     * The same BindingResult instance is overwritten on every call.
     */
    private void setResult(int code, String message) {
        result.setResult(code);
        result.setMessage(message);
        CallbackManager.getInstance().onBindAccountResult(result);
        if (code != 0) {
            Q1ToastUtils.showTips(message);
        }
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        setResult(errorCode, msg);
    }

    @Override
    public void onSuccess(String data, String msg) {
        Q1LogUtils.d("bind account date："+data);
        ApiClient.refreshToken(new DefaultLoginCallback(),true);
        setResult(0,msg);
        DialogManager.getInstance().dismissAllDialogs();

    }

}
