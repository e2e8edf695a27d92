/*
 * Empty bodies for all four Q1Callback methods. A game can subclass this and override only the
 * results it handles, and any result not overridden is dropped without notice.
 */
package com.q1.sdk.callback;

import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.entity.BindingResult;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.PaymentResult;

/**
 * A Q1Callback that ignores every result; override only the ones needed.
 */
public class DefaultCallback implements Q1Callback {
    @Override
    public void onLoginCallback(LoginResult loginResult) {
    }

    @Override
    public void onPaymentCallback(PaymentResult paymentResult) {
    }

    @Override
    public void onAuthCallback(AuthResult authResult) {
    }

    @Override
    public void onBindingCallback(BindingResult bindingResult) {
    }
}
