package com.q1.sdk.service;

/**
 * 生命周期接口
 */

public interface LifecycleService {
    void onStop();
    void onResume();
    void onPause();
    void init();
    void release();

    /**
     * Returns an int status whose values are defined by the implementation.
     */
    int getStatus();
}
