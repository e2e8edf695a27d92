package com.q1.sdk.service;

import com.q1.sdk.callback.InnerCallback;

/**
 * 防沉迷SDK接口
 */

public interface SdkService {

    /**
     * @param enable
     */
    void setForeground(boolean enable);

    /**
     * 状态查询
     */
    void queryStatus(final InnerCallback<Integer> callback);

    /**
     * @param queryBalanceListener
     */
    void requestMobileToken(final InnerCallback<Integer> queryBalanceListener);

    /**
     * 充值查询
     *
     * @param queryRecordListener
     */
    void queryRecord(final InnerCallback<Integer> queryRecordListener);

    /**
     * 启动防沉迷SDK
     */
    void init();

    /**
     * No contract is given for flush; check each implementation before relying on its order
     * relative to stop.
     */
    void flush();
    /**
     * 停止防沉迷SDK
     */
    void stop();

    /**
     * 结束防沉迷SDK
     */
    void release();

    /**
     * 是否启用
     */
    boolean isEnabled();

    /**
     * 重置
     */
    void reset();
}
