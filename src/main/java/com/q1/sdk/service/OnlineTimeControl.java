/*
 * Starts and stops the counting of how long the app is online.
 */
package com.q1.sdk.service;

/**
 * 在线时长控制
 */

public interface OnlineTimeControl {

    /**
     * 程序开始计算
     */
    void start();

    void stop();
}
