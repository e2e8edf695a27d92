package com.q1.sdk.service;

import com.q1.sdk.callback.InnerCallback;

/**
 * 一键登录SDK接口
 */

public interface SdkService {

    /**
     * @param visible
     */
    void setLoadingVisibility(boolean visible);

    /**
     * 初始化闪验SDK
     */
    void initOneKeyLogin(final InnerCallback<Integer> callback);

    /**
     * @param tokenListener
     */
    void requestMobileToken(final InnerCallback<Integer> tokenListener);

    /**
     * 预取本机号码信息
     *
     * @param phoneInfoListener
     */
    void getPhoneInfo(final InnerCallback<Integer> phoneInfoListener);

    /**
     * 启动一键登录SDK
     */
    void init();

    /**
     * No contract is given for openLoginAuth; check each implementation before relying on its order
     * relative to closeLoginAuth.
     */
    void openLoginAuth();
    /**
     * 关闭一键登录授权页
     */
    void closeLoginAuth();

    /**
     * 显示"加载中"界面
     */
    void showLoading();

    /**
     * 是否启用
     */
    boolean isEnabled();

    /**
     * 隐藏"加载中"界面
     */
    void hideLoading();
}
