/*
 * Code and message shared by the mender results. ParseResult.isSucceed compares the code with
 * CommonResultCode.CODE_OK.
 */
package com.q1.mender.entity;

/**
 * Result code (see CommonResultCode) and message shared by all results.
 */
public class BaseResult {

    private int mCode;
    private String mMessage;

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public String getMessage() {
        return mMessage;
    }
}
