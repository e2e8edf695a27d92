package com.q1.sdk.service;

import android.app.Application;

import com.q1.sdk.entity.AdParams;

/**
 * 广告平台接口
 */

public interface AdPlatform {
    /**
     * 初始化
     * @param application
     */
    void init(Application application);

    /**
     * 注册完成后调用
     * @param params
     */
    void onRegister(AdParams params);

    /**
     * 登录完成后调用
     * @param params
     */
    void onLogin(AdParams params);

    /**
     * 支付完成后调用
     * @param params
     */
    void onPurchase(AdParams params);

    /**
     * 设置广告平台的用户唯一 ID,传入 null 清除
     * @param userUniqueId
     */
    void setUserUniqueId(String userUniqueId);

    /**
     * Activity 生命周期
     */
    void onStart();

    void onRestart();

    void onStop();

    void onDestroy();


    /**
     * Page-level resume and pause hooks, kept apart from the Activity start and stop calls;
     * implementations that track page views act on these two.
     */
    void onPageResume();

    void onPagePause();

    /**
     * 权限回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * 设置隐私权限状态
     * @param deny
     */
    void setPrivacyStatus(int deny);
}
