/*
 * Plain public fields, changed in place by whoever reports the result.
 */
package com.q1.sdk.bo;

/**
 * 一次支付的结果：code 与 message 交给 CallbackManager.onFreeResult，handled 保证只回调一次
 */
public class FreeBo {
    public int code;
    public String message;
    public boolean handled;
}
