/*
 * Static entry point the game calls for each SDK feature, keeping no state of its own: every
 * method forwards its arguments unchanged to one singleton. Account, payment, permission, web
 * page, privacy, environment and Activity lifecycle calls go to SdkController, and the track*
 * reports go to ReportManager. Any order of calls those features need is therefore set inside
 * those two classes, and the lifecycle methods are meant to be called from the matching Activity
 * callbacks named in their javadoc.
 */
package com.q1.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.q1.sdk.callback.InnerPermissionCallback;
import com.q1.sdk.callback.PermissionCallback;
import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.entity.Q1Configuration;
import com.q1.sdk.entity.SdkConfig;
import com.q1.sdk.report.ReportManager;

/**
 * Q1平台SDK接口
 */
@SuppressWarnings("unused")
public class Q1PlatformSDK {

    /**
     * SDK初始化
     *
     * @param activity Activity
     * @param config   SDK配置
     */
    public static void init(Activity activity, SdkConfig config) {
        SdkController.getInstance().init(activity, config);
    }

    public static void authentication() {
        // Delegates to SdkController.showAuthDialog, the controller method under a different name.
        SdkController.getInstance().showAuthDialog();
    }

    /**
     * SDK配置
     *
     * @return {@link Q1Configuration}
     */
    public static Q1Configuration getConfiguration() {
        // Returns whatever SdkController.getConfiguration gives; this facade adds no default or
        // null check.
        return SdkController.getInstance().getConfiguration();
    }

    public static int getIdAuth() {
        return SdkController.getInstance().getIdAuth();
    }

    /**
     * 权限校验
     *
     * @param permissions 权限
     * @return true表示权限已经授予, false表示未授予
     */
    public static boolean hasPermission(String... permissions) {
        // The varargs arrive as an array and are handed over whole, so hasPermission() with no
        // arguments passes an empty array and the answer for that case is SdkController's.
        return SdkController.getInstance().hasPermissions(permissions);
    }

    /**
     * 是否为模拟器
     *
     * @return true为模拟器
     */
    public static boolean isSimulator() {
        return SdkController.getInstance().isSimulator();
    }

    /**
     * 登录
     */
    public static void login() {
        // Login goes through SdkController.showWelcomeView, not a controller method named login.
        SdkController.getInstance().showWelcomeView();
    }

    /**
     * 游戏账号注销
     */
    public static void logout() {
        // Logout is SdkController.reset; Advertiser and ReportManager are not called from this
        // method.
        SdkController.getInstance().reset();
    }

    /**
     * see {@link Activity#onActivityResult(int, int, Intent)}
     */
    public static void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        SdkController.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onAttachedToWindow() {
        // Window attach and detach drive the float ball: attaching creates it through
        // createFloatBall, and onDetachedFromWindow hides it through hideFloatBall.
        SdkController.getInstance().createFloatBall();
    }

    /**
     * see {@link Activity#onConfigurationChanged(Configuration)}
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        SdkController.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * see {@link Activity#onDestroy()}
     */
    public static void onDestroy() {
        SdkController.getInstance().onDestroy();
    }

    public static void onDetachedFromWindow() {
        SdkController.getInstance().hideFloatBall();
    }

    /**
     * see {@link Activity#onNewIntent(Intent)}
     */
    public static void onNewIntent(Intent intent) {
        SdkController.getInstance().onNewIntent(intent);
    }

    /**
     * see {@link Activity#onPause()}
     */
    public static void onPause() {
        SdkController.getInstance().onPause();
    }

    /**
     * see {@link Activity#onRequestPermissionsResult(int, String[], int[])}
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SdkController.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * see {@link Activity#onRestart()}
     */
    public static void onRestart() {
        SdkController.getInstance().onRestart();
    }

    /**
     * see {@link Activity#onResume()}
     */
    public static void onResume() {
        SdkController.getInstance().onResume();
    }

    /**
     * see {@link Activity#onStart()}
     */
    public static void onStart() {
        SdkController.getInstance().onStart();
    }

    /**
     * see {@link Activity#onStop()}
     */
    public static void onStop() {
        SdkController.getInstance().onStop();
    }

    /**
     * see {@link Activity#onWindowFocusChanged(boolean)}
     */
    public static void onWindowFocusChanged(boolean hasFocus) {
        SdkController.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * 注册
     */
    public static void register() {
        SdkController.getInstance().showRegisterView();
    }

    /**
     * 申请权限
     */
    public static void requestPermissions(String[] permissions, InnerPermissionCallback permissionCallback) {
        // Takes the InnerPermissionCallback type, unlike the requestXxxPermissionIfNeed methods
        // below, which take PermissionCallback.
        SdkController.getInstance().requestPermissions(permissions, permissionCallback);
    }

    public static void showUserCenter() {
        SdkController.getInstance().showUserCenter();
    }

    /**
     * 切换账号
     */
    public static void switchAccount() {
        // Account switching is its own controller call, switchAccount, separate from the reset
        // used by logout.
        SdkController.getInstance().switchAccount();
    }

    /**
     * 支付
     */
    public static void pay(PayParams payParams) {
        // Payment starts via SdkController.startPayment with the PayParams as given.
        SdkController.getInstance().startPayment(payParams);
    }

    /**
     * 打开链接
     *
     * @param url 链接地址
     */
    public static void openLink(String url, boolean headLandscape) {
        // headLandscape is forwarded unchanged to openWebPage; the url is not checked here, so
        // null or empty values reach the controller.
        SdkController.getInstance().openWebPage(url, headLandscape);
    }

    /**
     * 按需申请存储权限
     */
    public static void requestSdcardPermissionIfNeed(PermissionCallback callback) {
        // This method does no check of its own; it calls requestSdcardPermission, as the three
        // methods below call the camera, phone state and record variants.
        SdkController.getInstance().requestSdcardPermission(callback);
    }

    /**
     * 按需申请相机权限
     */
    public static void requestCameraPermissionIfNeed(PermissionCallback callback) {
        SdkController.getInstance().requestCameraPermission(callback);
    }

    /**
     * 按需申请读取设备信息权限
     */
    public static void requestReadPhoneStatePermissionIfNeed(PermissionCallback callback) {
        SdkController.getInstance().requestReadPhoneStatePermission(callback);
    }

    /**
     * 按需申请录音权限
     */
    public static void requestRecordPermissionIfNeed(PermissionCallback callback) {
        SdkController.getInstance().requestRecordPermission(callback);
    }

    /**
     * 打开权限设置
     */
    public static void openPermissionSetting(int status) {
        // The status code is passed straight through; its meaning is defined by
        // SdkController.openPermissionSetting.
        SdkController.getInstance().openPermissionSetting(status);
    }

    /**
     * 事件上报
     *
     * @param name      事件名称
     * @param extraData 传递的参数
     */
    public static void trackEvent(String name, String extraData) {
        // Same path as ReportDataHelper.track: both call ReportManager.notifyTrack with the same
        // two arguments.
        ReportManager.getInstance().notifyTrack(name, extraData);
    }

    /**
     * 账号登录SDK服务端接口上报
     */
    public static void trackSdkLogin(EventParams params) {
        // The login-related track methods map one to one onto ReportManager: sdkLogin,
        // sdkLoginError, userLogin and userLoginError.
        ReportManager.getInstance().sdkLogin(params);
    }

    /**
     * 账号登录SDK服务端接口失败上报
     */
    public static void trackSdkLoginError(EventParams params) {
        ReportManager.getInstance().sdkLoginError(params);
    }

    /**
     * 账号登录游戏服务端接口上报
     */
    public static void trackUserLogin(EventParams params) {
        ReportManager.getInstance().userLogin(params);
    }

    /**
     * 账号登录游戏服务端接口失败上报
     */
    public static void trackUserLoginError(EventParams params) {
        ReportManager.getInstance().userLoginError(params);
    }

    /**
     * 选择服务器接口上报
     */
    public static void trackSelectServer(EventParams params) {
        ReportManager.getInstance().selectServer(params);
    }

    /**
     * 创建角色完成上报
     */
    public static void trackCreateRole(EventParams params) {
        // Reports through ReportManager.create; unlike ReportDataHelper.createRole, nothing is
        // saved with ReportSpUtils first.
        ReportManager.getInstance().create(params);
    }


    /**
     * 角色登录验证成功上报
     */
    public static void trackRoleLogin(EventParams params) {
        // Reports through ReportManager.login with params built by the caller;
        // ReportDataHelper.login instead builds them and saves them first.
        ReportManager.getInstance().login(params);
    }

    /**
     * 角色登录验证失败上报
     */
    public static void trackRoleLoginError(EventParams params) {
        ReportManager.getInstance().loginError(params);
    }

    /**
     * 角色升级上报
     */
    public static void trackLevelUp(EventParams params) {
        // Maps to ReportManager.upgrade; ReportDataHelper.levelUp takes only a level and uses
        // notifyLevelUp instead.
        ReportManager.getInstance().upgrade(params);
    }

    /**
     * 支付起始
     */
    public static void trackPayBegin(EventParams params) {
        // The four pay reports map to payBegin, payEnd, payCancel and payError with the caller's
        // EventParams unchanged.
        ReportManager.getInstance().payBegin(params);
    }

    /**
     * 支付结束上报
     */
    public static void trackPayEnd(EventParams params) {
        ReportManager.getInstance().payEnd(params);
    }

    /**
     * 支付取消上报
     */
    public static void trackPayCancel(EventParams params) {
        ReportManager.getInstance().payCancel(params);
    }

    /**
     * 支付异常上报
     */
    public static void trackPayError(EventParams params) {
        ReportManager.getInstance().payError(params);
    }

    /**
     * 检测更新开始上报
     *
     * @param userId 用户id
     */
    public static void trackUpdateBegin(String userId) {
        // The three update reports take only a user id rather than EventParams and go to
        // reportUpdateBegin, reportUpdateEnd and reportUpdateError.
        ReportManager.getInstance().reportUpdateBegin(userId);
    }

    /**
     * 检测更新结束上报
     *
     * @param userId 用户id
     */
    public static void trackUpdateEnd(String userId) {
        ReportManager.getInstance().reportUpdateEnd(userId);
    }

    /**
     * 检测更新出错上报
     *
     * @param userId 用户id
     */
    public static void trackUpdateError(String userId) {
        ReportManager.getInstance().reportUpdateError(userId);
    }

    /**
     * 隐私政策
     */
    public static void showPrivacyPolicyView() {
        // Goes to SdkController.openPrivacyPolicyPage; the channel policy is handled separately by
        // the next two methods.
        SdkController.getInstance().openPrivacyPolicyPage();
    }

    /**
     * 查询是否显示渠道隐私政策
     */
    public static boolean shouldShowChannelPrivacyPolicy() {
        return SdkController.getInstance().shouldShowChannelPrivacyPolicy();
    }

    /**
     * 显示渠道隐私政策
     */
    public static void showChannelPrivacyPolicy(PrivacyPolicyCallback callback) {
        // Shows the channel policy without consulting shouldShowChannelPrivacyPolicy, so that
        // check is left to the caller.
        SdkController.getInstance().showChannelPrivacyPolicy(callback);
    }

    /**
     * SDK启动时上报
     */
    public static void trackStartEvent(EventParams params) {
        // Start events use ReportManager.reportEvent, while trackUserEvent below uses
        // saveAndReport.
        ReportManager.getInstance().reportEvent(params);
    }

    /**
     * 用户事件上报
     */
    public static void trackUserEvent(EventParams params) {
        ReportManager.getInstance().saveAndReport(params);
    }

    /**
     * 配置环境
     *
     * @param environment 环境
     */
    public static void setEnvironment(int environment) {
        // The int is passed straight to SdkController.setEnvironment, which defines its valid
        // values.
        SdkController.getInstance().setEnvironment(environment);
    }

    /**
     * 设置广告信息
     *
     * @param radid radid
     * @param rsid  rsid
     */
    public static void setRadidAndRsid(String radid, String rsid) {
        // Forwards to SdkController.setRaidAndRsid, whose name is spelled differently, with radid
        // first and rsid second.
        SdkController.getInstance().setRaidAndRsid(radid, rsid);
    }
}
