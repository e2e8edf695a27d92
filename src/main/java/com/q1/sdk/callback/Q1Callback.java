/*
 * Single listener for four SDK flows. Each method receives that flow's own result object, and
 * DefaultCallback supplies empty bodies so an implementer need not write all four.
 */
package com.q1.sdk.callback;

import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.entity.BindingResult;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.PaymentResult;

/**
 * The game's listener for the SDK's login, payment, real-name and binding results.
 */
public interface Q1Callback {
    void onLoginCallback(LoginResult loginResult);

    void onPaymentCallback(PaymentResult paymentResult);

    void onAuthCallback(AuthResult authResult);

    void onBindingCallback(BindingResult bindingResult);
}
