/*
 * Declares account screens, init, release and a numeric status.
 */
package com.q1.sdk.service;

/**
 * 生命周期接口
 */

public interface LifecycleService {
    void showAuthentication();
    void showRegister();
    void switchAccount();
    void init();
    void release();

    int getStatus();
}
