/*
 * Wraps the platform SDK in static calls. Game code can start the SDK, forward activity events,
 * take payments and report events through it without building SDK objects itself. Start-up can use
 * fixed settings or read `sdkType` and `environment` from a properties file. That file is copied
 * from the app assets to the external cache on the first run and read from the copy after that.
 * Payment and event calls copy their arguments into `PayParams` or `EventParams`. The pay-tracking
 * calls also pack the order details into a `key=value;` string in the event's `extra` field.
 */
package com.prirarel.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.q1.common.util.FileIOUtils;
import com.q1.common.util.ObjectUtils;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.callback.PermissionCallback;
import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.callback.Q1Callback;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.entity.Q1Configuration;
import com.q1.sdk.entity.SdkConfig;
import com.q1.sdk.entity.SdkTypeEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class Q1SdkHelper {

    /**
     * Used both as the asset name to copy from and as the file name in the external cache. Once
     * the cached copy exists it is not copied again, so later launches read the copy, not the
     * asset.
     */
    private static final String FILE_NAME_PROPERTIES = "demo.properties";
    private static final String TAG = "Q1SdkHelper";

    /**
     * These are the integers the `sdkType` property must hold. `initWithPropertiesFile` maps them
     * to the Glacier, Vest and Channel SDK types.
     */
    private static final int SDK_TYPE_GLACIER = 1;
    private static final int SDK_TYPE_VEST = 2;
    private static final int SDK_TYPE_CHANNEL = 3;

    public static String getAppId() {
        return Q1PlatformSDK.getConfiguration().getAppId();
    }

    public static Q1Configuration getConfiguration() {
        return Q1PlatformSDK.getConfiguration();
    }

    public static int getIdAuth() {
        return Q1PlatformSDK.getIdAuth();
    }

    public static String getImei() {
        return Q1PlatformSDK.getConfiguration().getImei();
    }

    public static String getImeiMd5() {
        return Q1PlatformSDK.getConfiguration().getImeiMd5();
    }

    /**
     * Concatenating with an empty string turns the pid into text, whatever type the configuration
     * returns it as.
     */
    public static String getPid() {
        return "" + Q1PlatformSDK.getConfiguration().getPid();
    }

    public static String getRadid() {
        return Q1PlatformSDK.getConfiguration().getRadid();
    }

    public static String getRsid() {
        return Q1PlatformSDK.getConfiguration().getRsid();
    }

    public static String getUuid() {
        return Q1PlatformSDK.getConfiguration().getUuid();
    }

    public static boolean hasPermission(String... permissions) {
        return Q1PlatformSDK.hasPermission(permissions);
    }

    public static void idAuth(boolean enableFlag) {
        Q1PlatformSDK.authentication();
    }

    /**
     * Starts the SDK with fixed settings: the Glacier type and environment 7. These are the same
     * values `initWithPropertiesFile` falls back to, so change both places together.
     */
    public static void init(Activity activity, Q1Callback callback) {
        SdkConfig sdkConfig = new SdkConfig.Builder()
                .sdkType(SdkTypeEnum.Glacier)
                .environment(7)
                .callback(callback)
                .build();
        Q1PlatformSDK.init(activity, sdkConfig);
    }

    /**
     * Builds the SDK configuration from the cached properties file, copying it from assets on the
     * first run. It falls back to Glacier and environment 7 when any step throws, and then always
     * calls the platform init. The callback is set before the try block, so it survives the
     * fallback.
     */
    public static void initWithPropertiesFile(Activity activity, Q1Callback callback) {
        SdkConfig.Builder sdkConfigBuilder = new SdkConfig.Builder().callback(callback);
        InputStream inStream = null;
        try {
            // The file lives in the app's external cache directory, next to any other cache files
            // there.
            File propertiesFile = new File(activity.getExternalCacheDir(), FILE_NAME_PROPERTIES);
            // Log text: "first launch, copying" the file.
            if (!propertiesFile.exists()) {
                Log.d(TAG, "第一次启动，复制 " + FILE_NAME_PROPERTIES);
                inStream = activity.getAssets().open(FILE_NAME_PROPERTIES);
                FileIOUtils.writeIS(propertiesFile, inStream);
            }
            // Both the first run and later runs read the cached copy from here, never the asset
            // directly.
            inStream = new FileInputStream(propertiesFile);
            Properties pro = new Properties();
            pro.load(inStream);
            // Both numbers are parsed before the builder is changed. A missing key makes
            // `getProperty` return null, and `parseInt(null)` then throws `NumberFormatException`.
            // So a bad file reaches the fallback with no half-applied settings.
            int sdkType = Integer.parseInt(pro.getProperty("sdkType"));
            int environment = Integer.parseInt(pro.getProperty("environment"));
            // Example: `sdkType=2` selects Vest. A value outside 1 to 3, such as 4, sets no type
            // and does not trigger the fallback, but `environment` is still applied below.
            if (SDK_TYPE_GLACIER == sdkType) {
                sdkConfigBuilder.sdkType(SdkTypeEnum.Glacier);
            } else if (SDK_TYPE_VEST == sdkType) {
                sdkConfigBuilder.sdkType(SdkTypeEnum.Vest);
            } else if (SDK_TYPE_CHANNEL == sdkType) {
                sdkConfigBuilder.sdkType(SdkTypeEnum.Channel);
            }
            sdkConfigBuilder.environment(environment);

            // Log text: "initialised from config file".
            Log.d(TAG, "配置文件初始化, SDK_TYPE: " + sdkType + ", environment: " + environment);

        } catch (Exception e) {
            // Reached on any exception: a missing asset, a read error or a non-numeric value. The
            // defaults are set on the same builder that is built after the try block.
            sdkConfigBuilder
                    .sdkType(SdkTypeEnum.Glacier)
                    .environment(7)
                    .build();
            // Log text: "initialising the default way".
            Log.d(TAG, "默认方式初始化");
        } finally {
            // Runs on both the success and the failure path, closing whichever stream the try
            // block opened last.
            ObjectUtils.closeQuietly(inStream);
        }

        // Every path ends here, so the SDK is initialised once per call whether or not the file
        // was usable.
        Q1PlatformSDK.init(activity, sdkConfigBuilder.build());
    }

    /**
     * Example: `getIdAuth()` returning 0 gives false. Any other value, including a negative one,
     * gives true.
     */
    public static boolean isIdAuth() {
        return Q1PlatformSDK.getIdAuth() != 0;
    }

    public static boolean isSimulator() {
        return Q1PlatformSDK.isSimulator();
    }

    public static void login() {
        Q1PlatformSDK.login();
    }

    public static void logout() {
        Q1PlatformSDK.logout();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Q1PlatformSDK.onActivityResult(requestCode, resultCode, data);
    }

    public static void onDestroy() {
        Q1PlatformSDK.onDestroy();
    }

    public static void onPause() {
        Q1PlatformSDK.onPause();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Q1PlatformSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onResume() {
        Q1PlatformSDK.onResume();
    }

    public static void onStart() {
        Q1PlatformSDK.onStart();
    }

    public static void onStop() {
        Q1PlatformSDK.onStop();
    }

    /**
     * This and `onDetachedFromWindow` are instance methods, unlike the rest of the class, so they
     * need a `Q1SdkHelper` object to call.
     */
    public void onAttachedToWindow() {
        Q1PlatformSDK.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        Q1PlatformSDK.onDetachedFromWindow();
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        Q1PlatformSDK.onWindowFocusChanged(hasFocus);
    }

    public static void openLink(String link, boolean autoLogin) {
        Q1PlatformSDK.openLink(link, autoLogin);
    }

    public static void openPermissionSetting(int code) {
        Q1PlatformSDK.openPermissionSetting(code);
    }

    /**
     * Overload without `developerPayload`, so that field keeps whatever default `PayParams` gives
     * it.
     */
    public static void pay(int serverId, String roleId, String userId, String orderNo, String money, String orderItem, String orderSign, String currencyType) {
        PayParams payParams = new PayParams();
        payParams.serverId = serverId;
        payParams.orderItem = orderItem;
        payParams.money = money;
        payParams.roleId = roleId;
        payParams.userId = userId;
        payParams.orderNo = orderNo;
        payParams.orderSign = orderSign;
        payParams.currencyType = currencyType;
        Q1PlatformSDK.pay(payParams);
    }

    /**
     * Here `developerPayload` sits between `orderSign` and `currencyType`. All three are strings,
     * so passing them in the wrong order still compiles and sends the wrong values.
     */
    public static void pay(int serverId, String roleId, String userId, String orderNo, String money, String orderItem, String orderSign, String developerPayload, String currencyType) {
        PayParams payParams = new PayParams();
        payParams.serverId = serverId;
        payParams.orderItem = orderItem;
        payParams.money = money;
        payParams.roleId = roleId;
        payParams.userId = userId;
        payParams.orderNo = orderNo;
        payParams.developerPayload = developerPayload;
        payParams.orderSign = orderSign;
        payParams.currencyType = currencyType;
        Q1PlatformSDK.pay(payParams);
    }

    public static void register() {
        Q1PlatformSDK.register();
    }

    public static void requestReadPhoneStatePermissionIfNeed(PermissionCallback callback) {
        Q1PlatformSDK.requestReadPhoneStatePermissionIfNeed(callback);
    }

    public static void requestRecordPermissionIfNeed(PermissionCallback callback) {
        Q1PlatformSDK.requestRecordPermissionIfNeed(callback);
    }

    public static void requestSdcardPermissionIfNeed(PermissionCallback callback) {
        Q1PlatformSDK.requestSdcardPermissionIfNeed(callback);
    }

    public static void setEnvironment(int environment) {
        Q1PlatformSDK.setEnvironment(environment);
    }

    public static void setRadidAndRsid(String radid, String rsid) {
        Q1PlatformSDK.setRadidAndRsid(radid, rsid);
    }

    public static boolean shouldShowChannelPrivacyPolicy() {
        return Q1PlatformSDK.shouldShowChannelPrivacyPolicy();
    }

    public static void showChannelPrivacyPolicy(PrivacyPolicyCallback callback) {
        Q1PlatformSDK.showChannelPrivacyPolicy(callback);
    }

    public static void showPrivacyPolicyView() {
        Q1PlatformSDK.showPrivacyPolicyView();
    }

    public static void switchAccount() {
        Q1PlatformSDK.switchAccount();
    }

    /**
     * Sends the same role fields as `trackLevelUp` and `trackRoleLogin`; only the platform event
     * call differs.
     */
    public static void trackCreateRole(int serverId, String userId, String roleId, String roleName, int roleLevel) {
        EventParams eventParams = new EventParams.Builder()
                .userId(userId)
                .roleId(roleId)
                .serverId(serverId)
                .roleName(roleName)
                .roleLevel(roleLevel)
                .build();
        Q1PlatformSDK.trackCreateRole(eventParams);
    }

    public static void trackLevelUp(int serverId, String userId, String roleId, String roleName, int roleLevel) {
        EventParams eventParams = new EventParams.Builder()
                .serverId(serverId)
                .userId(userId)
                .roleId(roleId)
                .roleName(roleName)
                .roleLevel(roleLevel)
                .build();
        Q1PlatformSDK.trackLevelUp(eventParams);
    }

    /**
     * The amount is sent twice: as the event amount, and as `money=` inside `extra` together with
     * the order number, item, signature, currency and server id.
     */
    public static void trackPayBegin(int serverId, String userId, String amount, String roleId, String roleName, int roleLevel, String orderNo, String orderItem, String orderSign, String currencyType) {
        String extra = wrapperPayExtra(orderNo, orderItem, orderSign, currencyType, amount, serverId);
        EventParams eventParams = new EventParams.Builder()
                .serverId(serverId)
                .userId(userId)
                .amount(amount)
                .roleId(roleId)
                .roleName(roleName)
                .roleLevel(roleLevel)
                .orderNo(orderNo)
                .payCurrencyType(currencyType)
                .extra(extra)
                .build();
        Q1PlatformSDK.trackPayBegin(eventParams);
    }

    /**
     * Same fields and `extra` layout as `trackPayBegin`; only the platform call differs.
     */
    public static void trackPayCancel(int serverId, String userId, String amount, String roleId, String roleName, int roleLevel, String orderNo, String orderItem, String orderSign, String currencyType) {
        String extra = wrapperPayExtra(orderNo, orderItem, orderSign, currencyType, amount, serverId);
        EventParams eventParams = new EventParams.Builder()
                .serverId(serverId)
                .userId(userId)
                .amount(amount)
                .roleId(roleId)
                .roleName(roleName)
                .roleLevel(roleLevel)
                .orderNo(orderNo)
                .payCurrencyType(currencyType)
                .extra(extra)
                .build();
        Q1PlatformSDK.trackPayCancel(eventParams);
    }

    /**
     * Same fields and `extra` layout as `trackPayBegin`, reported as the end of the payment.
     */
    public static void trackPayEnd(int serverId, String userId, String amount, String roleId, String roleName, int roleLevel, String orderNo, String orderItem, String orderSign, String currencyType) {
        String extra = wrapperPayExtra(orderNo, orderItem, orderSign, currencyType, amount, serverId);
        EventParams eventParams = new EventParams.Builder()
                .serverId(serverId)
                .userId(userId)
                .amount(amount)
                .roleId(roleId)
                .roleName(roleName)
                .roleLevel(roleLevel)
                .orderNo(orderNo)
                .payCurrencyType(currencyType)
                .extra(extra)
                .build();
        Q1PlatformSDK.trackPayEnd(eventParams);
    }

    /**
     * The only pay-tracking call whose `extra` can end with a `;msg=` pair, and only when the
     * message is non-empty.
     */
    public static void trackPayError(int serverId, String userId, String amount, String roleId, String roleName, int roleLevel, String orderNo, String orderItem, String orderSign, String currencyType, String message) {
        String extra = wrapperPayExtra(orderNo, orderItem, orderSign, currencyType, amount, serverId, message);
        EventParams eventParams = new EventParams.Builder()
                .serverId(serverId)
                .userId(userId)
                .amount(amount)
                .roleId(roleId)
                .roleName(roleName)
                .roleLevel(roleLevel)
                .orderNo(orderNo)
                .payCurrencyType(currencyType)
                .extra(extra)
                .build();
        Q1PlatformSDK.trackPayError(eventParams);
    }

    public static void trackRoleLogin(int serverId, String userId, String roleId, String roleName, int roleLevel) {
        EventParams eventParams = new EventParams.Builder()
                .userId(userId)
                .roleId(roleId)
                .serverId(serverId)
                .roleName(roleName)
                .roleLevel(roleLevel)
                .build();
        Q1PlatformSDK.trackRoleLogin(eventParams);
    }

    /**
     * The message reaches `extra` as `msg=<message>`. Java concatenation turns a null message into
     * the text `msg=null`.
     */
    public static void trackRoleLoginError(int serverId, String userId, String roleId, String roleName, int roleLevel, String message) {
        EventParams eventParams = new EventParams.Builder()
                .serverId(serverId)
                .userId(userId)
                .roleId(roleId)
                .roleName(roleName)
                .roleLevel(roleLevel)
                .extra("msg=" + message)
                .build();
        Q1PlatformSDK.trackRoleLoginError(eventParams);
    }

    /**
     * Only the user id is set; no role or server fields are sent.
     */
    public static void trackSdkLogin(String userId) {
        EventParams eventParams = new EventParams.Builder().userId(userId).build();
        Q1PlatformSDK.trackSdkLogin(eventParams);
    }

    /**
     * Carries no user id, just the `msg=`-prefixed message in `extra`.
     */
    public static void trackSdkLoginError(String message) {
        EventParams eventParams = new EventParams.Builder()
                .extra("msg=" + message)
                .build();
        Q1PlatformSDK.trackSdkLoginError(eventParams);
    }

    public static void trackSelectServer(int serverId, String userId) {
        EventParams eventParams = new EventParams.Builder()
                .userId(userId)
                .serverId(serverId)
                .build();
        Q1PlatformSDK.trackSelectServer(eventParams);
    }

    /**
     * The message goes into extra, the same mapping trackUserEvent uses.
     */
    public static void trackStartEvent(String action, String message) {
        EventParams eventParams = new EventParams.Builder()
                .action(action)
                .extra(message)
                .build();
        Q1PlatformSDK.trackStartEvent(eventParams);
    }

    /**
     * Passes an empty string to the platform call, the same as `trackUpdateEnd`.
     */
    public static void trackUpdateBegin() {
        Q1PlatformSDK.trackUpdateBegin("");
    }

    public static void trackUpdateEnd() {
        Q1PlatformSDK.trackUpdateEnd("");
    }

    /**
     * Uses the same `msg=` prefix as the other error-tracking calls.
     */
    public static void trackUpdateError(String message) {
        Q1PlatformSDK.trackUpdateError("msg=" + message);
    }

    /**
     * Unlike the error-tracking calls, the message goes into `extra` without a `msg=` prefix.
     */
    public static void trackUserEvent(int serverId, String userId, String roleId, String roleName, int roleLevel, String action, String message) {
        EventParams eventParams = new EventParams.Builder()
                .userId(userId)
                .roleId(roleId)
                .serverId(serverId)
                .roleName(roleName)
                .action(action)
                .extra(message)
                .roleLevel(roleLevel)
                .build();
        Q1PlatformSDK.trackUserEvent(eventParams);
    }

    public static void trackUserLogin(String userId) {
        EventParams eventParams = new EventParams.Builder().userId(userId).build();
        Q1PlatformSDK.trackUserLogin(eventParams);
    }

    public static void trackUserLoginError(String userId, String message) {
        EventParams eventParams = new EventParams.Builder()
                .userId(userId)
                .extra("msg=" + message)
                .build();
        Q1PlatformSDK.trackUserLoginError(eventParams);
    }

    /**
     * Passes an empty message, so the result never has a `msg` pair.
     */
    private static String wrapperPayExtra(String orderNo, String orderItem, String orderSign,
                                          String payCurrencyType, String amount,
                                          int serverId) {
        return wrapperPayExtra(orderNo, orderItem, orderSign, payCurrencyType, amount, serverId, "");
    }

    private static String wrapperPayExtra(String orderNo, String orderItem, String orderSign,
                                          String payCurrencyType, String amount,
                                          int serverId, String message) {

        // Example: order number A1, item gem, signature s, currency USD, server 3 and amount 6
        // give `orderNo=A1;orderItem=gem;orderSign=s;currencyType=USD;serverId=3;money=6`.
        StringBuilder sb = new StringBuilder();
        sb.append("orderNo=" + orderNo + ";");
        sb.append("orderItem=" + orderItem + ";");
        sb.append("orderSign=" + orderSign + ";");
        sb.append("currencyType=" + payCurrencyType + ";");
        sb.append("serverId=" + serverId + ";");
        // `money` is the last pair and has no trailing semicolon, so the separator appears only
        // between pairs. Null string arguments appear as the text `null`.
        sb.append("money=" + amount);
        // `TextUtils.isEmpty` is true for both null and `""`. Example: the message `timeout`
        // appends `;msg=timeout`, while a null message appends nothing.
        if (!TextUtils.isEmpty(message)) {
            sb.append(";msg=" + message);
        }

        return sb.toString();
    }

}
