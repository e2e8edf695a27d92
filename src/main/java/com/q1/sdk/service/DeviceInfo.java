package com.q1.sdk.service;

/**
 * 设备相关接口定义
 */

public interface DeviceInfo {


    /**
     * 获取oaid
     */
    String getOaid();

    /**
     * 获取设备号
     */
    String getDeviceId();


    /**
     * 获取安卓获取设备号
     */
    String getImei();

    /**
     * 是否模拟器
     */
    boolean isSimulator();

    /**
     * 关闭当前Activity并退出进程
     */
    void exitApp();
}
