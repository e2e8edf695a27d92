/*
 * Public fields with no constructor or checks: the game sets them directly, and any left unset
 * stay null, or 0 for serverId.
 */
package com.q1.sdk.entity;

/**
 * One purchase as the game hands it to Q1PlatformSDK.pay: server, role, user, amount, the game's
 * order and its signature.
 */
public class PayParams {
    public int serverId;
    public String roleId;
    public String userId;
    public String money;
    public String orderItem;
    public String orderNo;
    public String orderSign;
    public String currencyType;
    public String developerPayload;
}
