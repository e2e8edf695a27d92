/*
 * Turns internal SDK outcomes into calls on the host's Q1Callback, which is fetched from
 * SdkController on every dispatch instead of being cached. Payment outcomes enter through
 * onFreeResult, which marks the FreeBo as handled and forwards to dispatchFreeResult.
 * dispatchFreeResult first reports a pay event built from the PayParams that startPayment stored,
 * then posts a PaymentResult to the UI thread. Auth, binding and login results are passed to the
 * host on the caller's thread. If no callback is set, nothing reaches the host, but payment
 * reporting still runs.
 */
package com.q1.sdk.callback;

import bolts.Task;

import com.q1.sdk.bo.FreeBo;
import com.q1.sdk.constant.CommResultCode;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.entity.BindingResult;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.entity.PaymentResult;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1Utils;

import java.util.concurrent.Callable;

public class CallbackManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CallbackManager sInstance = null ;
    private CallbackManager() {

    }

    private Q1Callback getCallback() {
        return SdkController.getInstance().getCallback();
    }
    public static CallbackManager getInstance() {
        if (null == sInstance) {
            synchronized (CallbackManager.class) {
                if (null == sInstance) {
                    sInstance = new CallbackManager() ;
                }
            }
        }
        return sInstance ;
    }

    /**
     * Reads the PayParams stored under "reportFreeParamsInfo"; if none was stored, nothing is
     * reported. Result 0 counts as a finished payment, RESULT_FREE_CANCEL as a cancel, and any
     * other code as an error. The extra string gets the code and message appended, e.g. result 5
     * with msg "x" gives originExtra + ";code=5;msg=x".
     */
    private void reportPayEvent(int result, String msg) {
        PayParams params = SdkController.getInstance().getParam("reportFreeParamsInfo", null);
        if (params != null) {
            String originExtra = Q1Utils.wrapperPayExtra(params);
            EventParams eventParams = Q1Utils.getPaymentEventParams(params, originExtra);
            eventParams.setExtra(originExtra + ";code=" + result + ";msg=" + msg);

            if (result == 0) {
                ReportManager.getInstance().payEnd(eventParams);
            } else if (result == CommResultCode.RESULT_FREE_CANCEL) {
                ReportManager.getInstance().payCancel(eventParams);
            } else {
                ReportManager.getInstance().payError(eventParams);
            }
        }
    }

    public void dispatchFreeResult(final int aResult, final String message) {
        Q1LogUtils.d("dispatchFreeResult(): code = [" + aResult + "], message = [" + message + "]");
        // Reporting happens before the host is told, whether or not a callback exists.
        reportPayEvent(aResult, message);

        final Q1Callback callback = getCallback();
        final PaymentResult result = new PaymentResult();
        result.setMessage(message);
        result.setResult(aResult);
        if (null != callback) {
            // Task.call with UI_THREAD_EXECUTOR runs onPaymentCallback on the main thread, so this
            // method may be called from any thread.
            Task.call(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    callback.onPaymentCallback(result);
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    public void onAuthResult(AuthResult result) {
        Q1Callback callback = SdkController.getInstance().getCallback();
        if (callback != null) {
            callback.onAuthCallback(result);
        }
    }

    public void onBindAccountResult(BindingResult bindResult) {
        Q1Callback callback = SdkController.getInstance().getCallback();
        if (callback != null) {
            callback.onBindingCallback(bindResult);
        }
    }

    /**
     * The handled flag turns repeat reports for the same FreeBo into no-ops, so only the first
     * outcome is reported and dispatched.
     */
    public void onFreeResult(final FreeBo aFreeBo) {
        if (aFreeBo.handled) {
            return;
        }
        aFreeBo.handled = true;
        dispatchFreeResult(aFreeBo.code, aFreeBo.message);
    }

    /**
     * The LoginResult is built only when a callback exists; failure paths pass a null userInfo.
     */
    public void onLoginResult(int code, UserInfo userInfo, String message) {
        Q1Callback callback = getCallback();
        if (callback != null) {
            LoginResult loginResult = new LoginResult();
            loginResult.setResult(code);
            loginResult.setMessage(message);
            loginResult.setUserInfo(userInfo);
            callback.onLoginCallback(loginResult);
        }
    }
}
