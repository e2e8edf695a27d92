package com.q1.sdk.service2;

import com.q1.sdk.callback.InnerCallback;

/**
 * 设备信息接口
 */
public interface DeviceApi {

    /**
     * 电话设备号（IMEI）
     */
    String getImei();

    String getIpAddress(boolean useIPv4);

    /**
     * 异步获取 oaid
     */
    void fetchOaid(InnerCallback<String> callback);

    String getAndroidId();

    /**
     * 是否模拟器
     */
    boolean isSimulator();

    String getAppVersionName();

    String getSdkVersion();

    String getLocalMac();

    String getAppLabel();

    int getScreenWidth();

    int getScreenHeight();
}
