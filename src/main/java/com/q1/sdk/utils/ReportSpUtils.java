/*
 * Keeps the last reported role details in shared preferences through SpUtils, along with a
 * first-report flag. The stored details are role id, name, level, VIP level, server id and game
 * user id. save merges an EventParams into these values, and readers such as
 * Q1Utils.getPaymentEventParams use them later. Each getter returns its stored value or the
 * default given here.
 */
package com.q1.sdk.utils;

import android.text.TextUtils;

import com.q1.common.util.SpUtils;
import com.q1.sdk.entity.EventParams;

public class ReportSpUtils {
    public static final String KEY_IS_FIRST = "report_is_first";    // 是否是第一次上报
    private static final String KEY_NAME = "role_name";    // 角色名字
    private static final String KEY_ID = "role_id";    // 角色id
    private static final String KEY_LEVEL = "role_level";    // 角色等级
    private static final String KEY_VIP_LEVEL = "role_vip_level";    // 角色vip等级
    private static final String KEY_GAME_USER_ID = "game_user_id";    // 游戏用户名
    private static final String KEY_SERVER_ID = "server_id";    // 服务器id

    public static int isFirst() {
        // Defaults to 1 until saveFirst stores another value.
        return SpUtils.getInt(KEY_IS_FIRST, 1);
    }

    public static void saveFirst(int key) {
        SpUtils.putInt(KEY_IS_FIRST, key);
    }

    public static String name() {
        // Returns SpUtils's default for a missing string until a role name has been saved.
        return SpUtils.getString(KEY_NAME);
    }

    public static void saveRoleName(String roleName) {
        SpUtils.putString(KEY_NAME, roleName);
    }

    public static String id() {
        // Role id and game user id have no single-value setter here; only save writes them.
        return SpUtils.getString(KEY_ID);
    }

    public static int serverId() {
        // Defaults to 0, which save never writes because it skips non-positive ids.
        return SpUtils.getInt(KEY_SERVER_ID, 0);
    }

    public static void saveServerId(int serverId) {
        SpUtils.putInt(KEY_SERVER_ID, serverId);
    }

    public static int level() {
        return SpUtils.getInt(KEY_LEVEL, 0);
    }

    public static void saveLevel(int level) {
        SpUtils.putInt(KEY_LEVEL, level);
    }

    public static int vipLevel() {
        return SpUtils.getInt(KEY_VIP_LEVEL, 0);
    }

    public static void saveVipLevel(int vipLevel) {
        SpUtils.putInt(KEY_VIP_LEVEL, vipLevel);
    }

    public static String gameUserId() {
        return SpUtils.getString(KEY_GAME_USER_ID);
    }

    public static void save(EventParams params) {
        // Only filled-in fields overwrite stored ones: empty strings and non-positive numbers are
        // skipped. An event with level 0 therefore keeps a stored level of 12 at 12, and save
        // never clears a stored value.
        String roleId = params.getRoleId();
        if (!TextUtils.isEmpty(roleId)) {
            SpUtils.putString(KEY_ID, roleId);
        }

        int serverId = params.getServerId();
        if (serverId > 0) {
            SpUtils.putInt(KEY_SERVER_ID, serverId);
        }

        String roleName = params.getRoleName();
        if (!TextUtils.isEmpty(roleName)) {
            SpUtils.putString(KEY_NAME, roleName);
        }

        int roleLevel = params.getRoleLevel();
        if (roleLevel > 0) {
            SpUtils.putInt(KEY_LEVEL, roleLevel);
        }

        int vipLevel = params.getVipLevel();
        if (vipLevel > 0) {
            SpUtils.putInt(KEY_VIP_LEVEL, vipLevel);
        }

        String gameUserId = params.getGameUserId();
        if (!TextUtils.isEmpty(gameUserId)) {
            SpUtils.putString(KEY_GAME_USER_ID, gameUserId);
        }

    }


}
