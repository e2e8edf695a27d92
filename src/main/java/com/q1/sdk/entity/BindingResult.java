/*
 * Write-only holder: the SDK sets the code and message before the callback, and nothing here reads
 * them back.
 */
package com.q1.sdk.entity;

/**
 * Guest account binding outcome handed to Q1Callback.onBindingCallback: 0 is bound.
 */
public class BindingResult {
    private int result;
    private String message;

    public void setResult(int result) {
        this.result = result;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
