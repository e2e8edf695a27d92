/*
 * Reports game lifecycle events and user-profile changes to the ThinkingData analytics SDK through
 * the ReportTracker interface. init must run first: it stores the shared SDK instance and sets
 * enabled, and every other path checks that flag, either directly or through trackEvent,
 * setProfile and setProfileOnce, so before init or after a failed init every call does nothing.
 * Role events start from buildCommonParams, which reads the cached role state from ReportSpUtils,
 * and then add keys for that event. Profile changes go through user_set (overwrite), user_setOnce
 * (keep first) or user_add (accumulate). Failures are caught and logged or dropped, so reporting
 * never throws to the caller.
 */
package com.q1.sdk.analytics;

import android.content.Context;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.report.AnalyticsConfig;
import com.q1.sdk.report.ReportTracker;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.ReportSpUtils;
import com.q1.sdk.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsService implements ReportTracker {

    /**
     * 当前集成状态。
     */
    private boolean enabled = false;


    /**
     * Assigned only in init, on the same path that sets enabled to true, so it is read only while
     * enabled is true.
     */
    private ThinkingAnalyticsSDK sdk;


    // -------------------------------------- 事件上报 ----------------------------------------------

    /**
     * 通用的事件上报方法。
     *
     * @param eventName  事件名称
     * @param properties 事件属性
     */
    private void trackEvent(String eventName, JSONObject properties) {
        // SDK exceptions are logged with the event name and swallowed, so a failed event never
        // reaches the caller.
        if (enabled) {
            try {
                Q1LogUtils.d("thinking eventName: " + eventName);
                Q1LogUtils.d("thinking properties: " + properties);
                getSdk().track(eventName, properties);
            } catch (Exception e) {
                Q1LogUtils.d("thinking report: " + eventName + " error , " + e.getMessage());
            }
        }
    }

    // ---------------------------------------- 用户属性 ----------------------------------------------

    /**
     * 设置用户属性，如果已经存在则进行覆盖。
     */
    private void setProfile(JSONObject properties) {
        if (enabled) {
            Q1LogUtils.d("thinking profileSet:" + properties.toString());
            // user_set overwrites keys already on the profile; setProfileOnce below uses
            // user_setOnce, which keeps the first value written.
            getSdk().user_set(properties);
        }
    }


    /**
     * 设置用户属性，如果已经存在则不覆盖。
     */
    private void setProfileOnce(JSONObject properties) {
        if (enabled) {
            Q1LogUtils.d("thinking profileSet:" + properties.toString());
            getSdk().user_setOnce(properties);
        }
    }


    // ---------------------------------------  私有方法 ----------------------------------------------
    private ThinkingAnalyticsSDK getSdk() {
        return sdk;
    }


    /**
     * 返回通用参数数据容器。
     * <p>
     * 不同的事件上报参数大多有固定的部分，因此这个方法
     * 将返回一个事先构建好的 Map，它里面已经有一些 key-value 了。
     * <p>
     * 这些默认参数包括：
     * <ul>
     * <li> <b> PID </b>
     * <li> <b> area_id </b> 固定为 100
     * <li> <b> role_id </b> 角色 ID
     * <li> <b> role_level </b> 角色等级
     * <li> <b> role_vip_level </b> 角色 VIP 等级
     * <li> <b> server_id </b> 当前游戏区服 ID
     * <li> <b> game_user_id </b> 游戏用户 ID
     * </ul>
     *
     * @return map 通用参数 map
     */
    private Map<String, Object> buildCommonParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("PID", Q1MetaUtils.pid());
        map.put("area_id", CommConstants.AREA_ID);
        // Integer.parseInt throws NumberFormatException when the stored id is empty or not a
        // decimal integer; every caller catches Exception, so the whole event is skipped in that
        // case.
        map.put("role_id", Integer.parseInt(ReportSpUtils.id()));
        map.put("role_level", ReportSpUtils.level());
        map.put("role_vip_level", ReportSpUtils.vipLevel());
        map.put("server_id", ReportSpUtils.serverId());
        map.put("game_user_id", Integer.parseInt(ReportSpUtils.gameUserId()));
        return map;
    }


    // ---------------------------------------  公开方法 ----------------------------------------------

    @Override
    public void onStart() {
        if (enabled) {
            try {
                JSONObject props = new JSONObject();
                props.put("PID", Q1MetaUtils.pid());
                props.put("imei_idfa", Q1Utils.imeiMD5());
                props.put("radid", Q1Utils.radid());
                props.put("rsid", Q1Utils.rsid());
                props.put("uuid", Q1Utils.uuid());
                // onResume and onPause send the same device identifiers, but only on_start carries
                // isFirst.
                props.put("isFirst", ReportSpUtils.isFirst());
                trackEvent("on_start", props);
            } catch (JSONException ignored) {
            }
        }
    }


    @Override
    public void onLevelUp(int currentLevel) {
        if (enabled) {
            try {
                // Read before the props are built, and buildCommonParams reads the same stored
                // level into role_level: with a stored level of 9 and currentLevel 10, the event
                // carries role_level 9, old_level 9 and current_level 10. This method never writes
                // the new level back to ReportSpUtils.
                int oldLevel = ReportSpUtils.level();
                Map<String, Object> map = buildCommonParams();
                JSONObject props = new JSONObject(map);
                props.put("old_level", oldLevel);
                props.put("current_level", currentLevel);
                trackEvent("levelup", props);
                // Sent only after the event was handed to the SDK, so a failure while building the
                // event also skips this profile write.
                JSONObject profile = new JSONObject();
                profile.put("latest_level", currentLevel);
                setProfile(profile);
            } catch (Exception ignored) {
            }
        }
    }


    @Override
    public void reportTotalPay(long totalRevenue) {
        // Goes through user_add, so the value is added to total_pay rather than replacing it:
        // calls with 100 and then 50 leave 150 on the profile.
        incrementProfile("total_pay", totalRevenue);
    }


    @Override
    public void init(Context context, AnalyticsConfig config) {
        try {
            // Looks up the SDK class before it is used. If this lookup or sharedInstance throws an
            // Exception, enabled stays false and the tracker stays silent.
            Class.forName("cn.thinkingdata.android.ThinkingAnalyticsSDK");
            sdk = ThinkingAnalyticsSDK.sharedInstance(context, config.appId, config.serverUrl);
            Q1LogUtils.d("[数数初始化成功]");
            enabled = true;
        } catch (Exception e) {
            Q1LogUtils.d("[未集成数数]");
            enabled = false;
        }
    }


    @Override
    public void onLogin(EventParams params) {
        if (enabled) {
            // Steps run in order: the login event, then the latest_* profile overwrite, then
            // total_login incremented by 1. If buildCommonParams throws, none of the three is
            // sent.
            try {
                // 角色登录
                Map<String, Object> map = buildCommonParams();
                JSONObject props = new JSONObject(map);
                props.put("role_name", params.getRoleName());
                props.put("uuid", Q1Utils.uuid());
                props.put("imei_idfa", Q1Utils.imeiMD5());
                props.put("radid", Q1Utils.radid());
                props.put("rsid", Q1Utils.rsid());
                trackEvent("login", props);
                // 最近一次登录角色信息
                JSONObject profile = new JSONObject();
                profile.put("latest_role_name", params.getRoleName());
                profile.put("latest_level", params.getRoleLevel());
                profile.put("latest_vip_level", params.getVipLevel());
                // latest_login_time is taken when this method runs, not from params.
                profile.put("latest_login_time", TimeUtils.currentTime());
                profile.put("latest_uuid", Q1Utils.uuid());
                profile.put("latest_imei_idfa", Q1Utils.imeiMD5());
                setProfile(profile);
                // 总登录次数累加
                incrementProfile("total_login", 1L);
            } catch (Exception ignored) {
            }
        }
    }


    @Override
    public void login(String userId) {
        if (enabled) {
            Q1LogUtils.d("thinking login id: " + userId);
            // Sets the SDK's account id, which it uses for the events that follow.
            getSdk().login(userId);
        }
    }


    @Override
    public void incrementProfile(String key, long increase) {
        if (enabled) {
            getSdk().user_add(key, increase);
        }
    }

    /**
     * The body is empty, so values appended through this tracker are discarded.
     */
    @Override
    public void appendProfile(String key, Object value) {
        // nothing
    }


    @Override
    public void track(String eventName, String properties) {
        // Does not check enabled itself, because trackEvent does. A string that is not valid JSON
        // throws JSONException, and the event is dropped without logging.
        try {
            trackEvent(eventName, new JSONObject(properties));
        } catch (JSONException ignored) {
        }
    }


    @Override
    public void onResume() {
        if (enabled) {
            try {
                JSONObject props = new JSONObject();
                props.put("PID", Q1MetaUtils.pid());
                props.put("imei_idfa", Q1Utils.imeiMD5());
                props.put("radid", Q1Utils.radid());
                props.put("rsid", Q1Utils.rsid());
                props.put("uuid", Q1Utils.uuid());
                trackEvent("on_resume", props);
            } catch (JSONException ignored) {
            }
        }
    }


    @Override
    public void onVipLevelUp(int vipLevel) {
        if (enabled) {
            try {
                // Same pattern as onLevelUp: both old_vip_level and role_vip_level come from the
                // stored VIP level.
                int oldVipLevel = ReportSpUtils.vipLevel();
                Map<String, Object> map = buildCommonParams();
                JSONObject props = new JSONObject(map);
                props.put("old_vip_level", oldVipLevel);
                props.put("current_vip_level", vipLevel);
                trackEvent("vip_levelup", props);
                // 最近用户信息
                JSONObject profile = new JSONObject();
                profile.put("latest_vip_level", vipLevel);
                setProfile(profile);
            } catch (Exception ignored) {
            }
        }
    }


    @Override
    public void onCreateRole(EventParams params) {
        if (enabled) {
            try {
                // 首次角色属性
                JSONObject props = new JSONObject();
                // The first_* keys go through user_setOnce, so a role created later does not
                // replace the values from the first role.
                props.put("first_pid", Q1MetaUtils.pid());
                props.put("first_server_id", params.getServerId());
                props.put("first_server_name", params.getServerName());
                // parseInt runs before anything is sent, so a non-numeric role id aborts the whole
                // method and only the catch's log line appears.
                props.put("first_role_id", Integer.parseInt(params.getRoleId()));
                props.put("first_create_time", TimeUtils.currentTime());
                props.put("first_area_id", CommConstants.AREA_ID);
                props.put("first_user_id", params.getGameUserId());
                props.put("first_user", params.getUserId());
                props.put("first_game_id", Q1MetaUtils.appId());
                props.put("first_radid", Q1Utils.radid());
                props.put("first_rsid", Q1Utils.rsid());
                setProfileOnce(props);
                // 总充值金额属性
                reportTotalPay((long) params.getTotalRevenue());
                // 角色创建事件
                Map<String, Object> map = buildCommonParams();
                // If buildCommonParams throws here, the first_* profile and the total_pay
                // increment have already been sent, but create_role is not; the catch only logs.
                JSONObject roleProps = new JSONObject(map);
                roleProps.put("create_time", TimeUtils.currentTime());
                roleProps.put("uuid", Q1Utils.uuid());
                roleProps.put("imei_idfa", Q1Utils.imeiMD5());
                roleProps.put("radid", Q1Utils.radid());
                roleProps.put("rsid", Q1Utils.rsid());
                trackEvent("create_role", roleProps);
            } catch (Exception e) {
                Q1LogUtils.d("thinking createRole failed");
            }
        }
    }


    @Override
    public void setProfile(String profileJsonString) {
        try {
            // The private overload checks enabled. Invalid JSON prints a stack trace and sends
            // nothing.
            setProfile(new JSONObject(profileJsonString));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setProfileValue(String property, Object value) {
        if (enabled) {
            try {
                JSONObject props = new JSONObject();
                // A single-key object. A JSONException, such as from a null property name or a
                // non-finite number, is printed and the update is skipped.
                props.put(property, value);
                setProfile(props);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onPause() {
        if (enabled) {
            try {
                JSONObject props = new JSONObject();
                props.put("PID", Q1MetaUtils.pid());
                props.put("imei_idfa", Q1Utils.imeiMD5());
                props.put("radid", Q1Utils.radid());
                props.put("rsid", Q1Utils.rsid());
                props.put("uuid", Q1Utils.uuid());
                trackEvent("on_pause", props);
            } catch (Exception ignored) {
            }
        }
    }


    @Override
    public void setProfileOnce(String profileJsonString) {
        if (enabled) {
            try {
                setProfileOnce(new JSONObject(profileJsonString));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void setProfileOnceValue(String property, Object value) {
        if (enabled) {
            try {
                JSONObject props = new JSONObject();
                props.put(property, value);
                setProfileOnce(props);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void clearSuperProperties() {
        if (enabled) {
            try {
                // Any exception from the SDK is only logged.
                getSdk().clearSuperProperties();
            } catch (Exception e) {
                Q1LogUtils.d("thinking clearSuperProperties: Exception");
            }
        }
    }


    @Override
    public void registerSuperProperties(String superPropertiesJsonString) {
        if (enabled) {
            try {
                // setSuperProperties attaches these properties to events sent afterwards.
                // Malformed JSON falls into the same Exception handler and is only logged.
                getSdk().setSuperProperties(new JSONObject(superPropertiesJsonString));
            } catch (Exception e) {
                Q1LogUtils.d("thinking registerSuperProperties: Exception");
            }
        }
    }


    @Override
    public void onUpdateName(String updateName) {
        if (enabled) {
            try {
                // The profile name is written first, so it is sent even if building the event
                // fails. old_role_name comes from ReportSpUtils.name() and new_role_name from the
                // argument.
                setProfileValue("latest_role_name", updateName);
                JSONObject props = new JSONObject();
                props.put("old_role_name", ReportSpUtils.name());
                props.put("new_role_name", updateName);
                trackEvent("update_name", props);
            } catch (Exception ignored) {
            }
        }
    }

}
