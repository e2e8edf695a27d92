/*
 * Reads SDK settings from the app's metadata through MetaUtils and returns them as strings, except
 * the Baidu set id, which is returned as a long. Numeric entries are read with getInt first. Where
 * that gives 0, some methods fall back to getString so that an id stored as text is still found,
 * and others return an empty string. The app key depends on whether SdkController reports the test
 * environment.
 */
package com.q1.sdk.utils;

import com.q1.common.util.MetaUtils;
import com.q1.sdk.core.SdkController;

public class Q1MetaUtils {

    public static String appId() {
        // 0 doubles as "missing", so an unset or zero app id gives "" rather than "0".
        int appId = MetaUtils.getInt("Q1_APPID", 0);
        if (appId == 0) return "";
        else return appId + "";
    }

    public static String appKey() {
        // In the test environment the Q1_DEBUG entry replaces Q1_APPKEY.
        if (SdkController.getInstance().isTestEnvironment()) {
            return debugKey();
        } else {
            return MetaUtils.getString("Q1_APPKEY");
        }
    }

    public static String debugKey() {
        return MetaUtils.getString("Q1_DEBUG");
    }

    public static String getKuaishouAppName() {
        return MetaUtils.getString("Q1_KUAISHOU_APPNAME", "");
    }

    public static String getKuaishouAppId() {
        int appId = MetaUtils.getInt("Q1_KUAISHOU_APPID", 0);
        // A zero from getInt means no numeric value was found, so the same entry is read again as
        // a string, defaulting to "".
        if (appId == 0) return MetaUtils.getString("Q1_KUAISHOU_APPID", "");
        else return appId + "";
    }

    public static String getTencentAppSecret() {
        return MetaUtils.getString("Q1_TENCENT_APP_SECRET");
    }

    public static String getTencentUserActionSetId() {
        int setId = MetaUtils.getInt("Q1_TENCENT_SET_ID", 0);
        // Same fallback as the Kuaishou app id: a zero int leads to a string read with an empty
        // default.
        if (setId == 0) return MetaUtils.getString("Q1_TENCENT_SET_ID", "");
        else return setId + "";
    }

    public static long getBaiduUserActionSetId() {
        // The int from getInt widens to the long return type.
        return MetaUtils.getInt("Q1_BAIDU_SET_ID");
    }

    public static String getBaiduAppSecret() {
        return MetaUtils.getString("Q1_BAIDU_APP_SECRET");
    }

    public static String sensorsServerUrl() {
        return MetaUtils.getString("Q1_SENSORS_SERVER_URL");
    }

    public static String toutiaoAppId() {
        int appId = MetaUtils.getInt("Q1_TOUTIAO_APPID", 0);
        // Same int-then-string fallback as the other numeric ids.
        if (appId == 0) return MetaUtils.getString("Q1_TOUTIAO_APPID", "");
        else return appId + "";
    }

    public static String thinkingAppId() {
        return MetaUtils.getString("Q1_THINKING_APPID", "");
    }

    public static String thinkingServerUrl() {
        return MetaUtils.getString("Q1_THINKING_URL", "");
    }

    public static String pid() {
        // Like appId, a zero or missing pid gives "" rather than "0".
        int pid = MetaUtils.getInt("Q1_Pid", 0);
        if (pid == 0) return "";
        else return pid + "";
    }

    public static String radid() {
        return MetaUtils.getString("Q1_Radid");
    }

    public static String rsid() {
        return MetaUtils.getString("Q1_Rsid");
    }
}
