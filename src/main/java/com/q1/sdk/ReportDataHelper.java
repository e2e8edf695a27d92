/*
 * Static reporting API for the game in which every method hands data to the ReportManager
 * singleton, and the role ones also store values with ReportSpUtils. createRole and login build an
 * EventParams from plain arguments, save it, then report it, while levelUp, updateName and
 * vipLevelUp report first and then save the one changed field. The profile, super-property and
 * track methods only forward their key and value or JSON text.
 */
package com.q1.sdk;

import com.q1.sdk.entity.EventParams;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.utils.ReportSpUtils;

/**
 * 游戏上报接口
 */
@SuppressWarnings("unused")
public class ReportDataHelper {

    public static final String TAG = ReportDataHelper.class.getSimpleName();

    /**
     * 清除所有注册的属性
     */
    public static void clearSuperProperties() {
        ReportManager.getInstance().notifyClearSuperProperties();
    }

    public static void createRole(int zoneId, String zoneName, int roleId, String roleName,
                                  int roleLevel, int vipLevel, int totalPay, int gameId, String gameUserName) {
        // Numeric ids become strings by concatenation, e.g. roleId 1001 gives "1001"; gameId fills
        // gameUserId while gameUserName fills userId, and totalPay fills totalRevenue.
        EventParams params = new EventParams.Builder()
                .serverId(zoneId)
                .serverName(zoneName)
                .roleId(roleId + "")
                .roleName(roleName)
                .roleLevel(roleLevel)
                .vipLevel(vipLevel)
                .totalRevenue(totalPay)
                .gameUserId(gameId + "")
                .userId(gameUserName)
                .build();
        // Saved before reporting, so the stored role data is already written when reportCreateRole
        // runs and stays written if reporting throws.
        ReportSpUtils.save(params);
        ReportManager.getInstance().reportCreateRole(params);
    }

    /**
     * level 整型, 表示角色当前等级
     */
    public static void levelUp(int level) {
        // Reported before saving, the reverse of createRole; if notifyLevelUp throws, the new
        // level is not stored.
        ReportManager.getInstance().notifyLevelUp(level);
        ReportSpUtils.saveLevel(level);
    }

    public static void login(int gameId, int roleId, String roleName,
                             int roleLevel, int vipLevel, int zoneId) {
        // Unlike createRole, no serverName, totalRevenue or userId is set, so those stay at the
        // builder's defaults.
        EventParams params = new EventParams.Builder()
                .serverId(zoneId)
                .roleId(roleId + "")
                .roleName(roleName)
                .roleLevel(roleLevel)
                .vipLevel(vipLevel)
                .gameUserId("" + gameId)
                .build();
        ReportSpUtils.save(params);
        ReportManager.getInstance().reportLogin(params);
    }

    public static void profileAppend(String key, String value) {
        ReportManager.getInstance().notifyAppendProfile(key, value);
    }

    public static void profileIncrement(String key, long val) {
        ReportManager.getInstance().notifyProfileIncrement(key, val);
    }

    /**
     * 用户属性上报
     *
     * @param profileJson 上报的数据, json格式
     */
    public static void profileSet(String profileJson) {
        ReportManager.getInstance().notifyProfileJson(profileJson);
    }

    /**
     * 设置用户属性
     */
    public static void profileSet(String key, double vale) {
        // The overload is picked at compile time: profileSet("k", 5) with an int binds to the long
        // version, since long is the more specific widening, while 5.0 binds here.
        ReportManager.getInstance().notifySetProfileValue(key, vale);
    }

    /**
     * 设置用户属性
     */
    public static void profileSet(String key, long vale) {
        ReportManager.getInstance().notifySetProfileValue(key, vale);
    }

    /**
     * 设置用户属性
     */
    public static void profileSet(String key, String vale) {
        ReportManager.getInstance().notifySetProfileValue(key, vale);
    }

    /**
     * 设置用户属性
     */
    public static void profileSet(String key, boolean vale) {
        ReportManager.getInstance().notifySetProfileValue(key, vale);
    }

    /**
     * 用户属性只设置一次
     *
     * @see #profileSet(String)
     */
    public static void profileSetOnce(String profileJson) {
        // Forwards the JSON text as a string; this method does not parse or check it.
        ReportManager.getInstance().notifySetProfileOnceJson(profileJson);
    }

    /**
     * 用户属性只设置一次
     */
    public static void profileSetOnce(String key, double value) {
        ReportManager.getInstance().notifySetProfileOnceValue(key, value);
    }

    /**
     * 用户属性只设置一次
     */
    public static void profileSetOnce(String key, long value) {
        ReportManager.getInstance().notifySetProfileOnceValue(key, value);
    }

    /**
     * 用户属性只设置一次
     */
    public static void profileSetOnce(String key, String value) {
        ReportManager.getInstance().notifySetProfileOnceValue(key, value);
    }

    /**
     * 用户属性只设置一次
     */
    public static void profileSetOnce(String key, boolean value) {
        ReportManager.getInstance().notifySetProfileOnceValue(key, value);
    }

    /**
     * 注册公共属性
     *
     * @param value 属性内容
     */
    public static void registerSuperProperties(String value) {
        ReportManager.getInstance().notifySuperProperties(value);
    }

    public static void track(String name, String extraData) {
        // Same call as Q1PlatformSDK.trackEvent.
        ReportManager.getInstance().notifyTrack(name, extraData);
    }

    /**
     * 角色名称更新上报
     *
     * @param name 角色更新后的名称String
     */
    public static void updateName(String name) {
        // Same report-then-save order as levelUp, with the name stored through saveRoleName.
        ReportManager.getInstance().notifyUpdateName(name);
        ReportSpUtils.saveRoleName(name);
    }

    /**
     * 更新总收入
     *
     * @param val 总收入
     */
    public static void updateTotalRevenue(long val) {
        // Only reports; unlike the other update methods, nothing is saved to ReportSpUtils.
        ReportManager.getInstance().notifyTotalPay(val);
    }

    /**
     * vipLevel 整型, 角色当前的vip等级
     */
    public static void vipLevelUp(int level) {
        ReportManager.getInstance().notifyVipLevelUp(level);
        ReportSpUtils.saveVipLevel(level);
    }


}
