/*
 * Mutable holder the SDK fills through setters; the code can be read back, but the message has no
 * getter here.
 */
package com.q1.sdk.entity;

/**
 * Payment outcome handed to Q1Callback.onPaymentCallback: 0 is paid, 1001 cancelled.
 */
public class PaymentResult {
    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
