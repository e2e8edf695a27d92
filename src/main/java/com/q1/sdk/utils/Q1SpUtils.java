/*
 * Names the shared-preference keys the SDK persists across launches, with a getter and setter for
 * each. The keys cover privacy consent, channel policy display, attribution ids, oaid, login
 * tokens, user id, phone number and a launch counter. All reads and writes go through SpUtils, so
 * a getter returns what its setter last stored under the same key, or the default given here.
 */
package com.q1.sdk.utils;

import com.q1.common.util.SpUtils;
import com.q1.sdk.manager.ServiceLocator;

public class Q1SpUtils {

    /**
     * 是否同意了移动游戏隐私政策
     */
    public static boolean hasAgreePrivacyPolicy() {
        // No default is passed, so until consent is saved this returns SpUtils's own default for a
        // missing boolean.
        return SpUtils.getBoolean("q1_pri_policy");
    }

    public static void saveAgreePrivacyPolicy(boolean isAgree) {
        SpUtils.putBoolean("q1_pri_policy", isAgree);
    }

    /**
     * 是否需要显示渠道隐私政策
     */
    public static boolean shouldShowChannelPrivacyPolicy() {
        // Defaults to true, so the channel policy keeps showing until false is saved.
        return SpUtils.getBoolean("q1_channel_pri_policy", true);
    }

    public static void saveShouldShowChannelPriPolicy(boolean isAgree) {
        SpUtils.putBoolean("q1_channel_pri_policy", isAgree);
    }

    public static void saveRadid(String radid) {
        SpUtils.putString("q1_radid", radid);
    }

    public static String getRadid() {
        return SpUtils.getString("q1_radid");
    }

    public static void saveRsid(String rsid) {
        SpUtils.putString("q1_rsid", rsid);
    }

    public static String getRsid() {
        return SpUtils.getString("q1_rsid");
    }

    public static void saveOaid(String oaid) {
        SpUtils.putString("q1_oaid", oaid);
    }

    public static String getOaid() {
        return SpUtils.getString("q1_oaid");
    }

    public static boolean getPolicy(String ppid) {
        // The caller's ppid is used directly as the key, so it must not collide with the q1_ keys
        // used here.
        return SpUtils.getBoolean(ppid);
    }

    public static void savePolicy(String ppid, boolean isAgree) {
        SpUtils.putBoolean(ppid, isAgree);
    }

    public static boolean needMender() {
        // Defaults to true until saveNeedMender stores false.
        return SpUtils.getBoolean("q1_need_mender_flag", true);
    }

    public static void saveNeedMender(boolean isNeedMender) {
        SpUtils.putBoolean("q1_need_mender_flag", isNeedMender);
    }

    public static int getStartNum() {
        // The counter starts at 1 when nothing has been stored yet.
        return SpUtils.getInt("q1_start_num", 1);
    }

    public static void incrementStartNum() {
        // Reads, increments and writes back: the first call after install reads the default 1 and
        // stores 2.
        int num = getStartNum();
        SpUtils.putInt("q1_start_num", ++num);
    }

    public static void saveLoginType(int loginType) {
        SpUtils.putInt("q1_save_login_type", loginType);
    }

    public static int getLoginType() {
        // When no login type has been saved, the default comes from the config service, so that
        // service must be available whenever this runs.
        return SpUtils.getInt("q1_save_login_type", ServiceLocator.getConfigService().getDefaultLoginType());
    }

    public static void saveRefreshToken(String refreshToken) {
        SpUtils.putString("q1_refresh_token", refreshToken);
    }

    public static String getRefreshToken() {
        return SpUtils.getString("q1_refresh_token");
    }

    public static void saveAccessToken(String accessToken) {
        SpUtils.putString("q1_access_token", accessToken);
    }

    public static String getAccessToken() {
        return SpUtils.getString("q1_access_token");
    }

    public static void saveUserId(String userId) {
        SpUtils.putString("q1_user_id", userId);
    }

    public static String getUserId() {
        return SpUtils.getString("q1_user_id");
    }

    public static void savePhone(String phone) {
        SpUtils.putString("q1_save_phone", phone);
    }

    public static String getSavePhone() {
        return SpUtils.getString("q1_save_phone");
    }



}
