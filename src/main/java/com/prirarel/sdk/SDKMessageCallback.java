/*
 * Receives each outgoing JSON text that `SDKManager.sendMessage` forwards to the host.
 */
package com.prirarel.sdk;

/**
 * 消息通知回调
 *
 */
public interface SDKMessageCallback {

    public void handleMessage(String strJson);// 消息回调
}
