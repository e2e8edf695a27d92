/*
 * Forwards game events and user-profile updates to the Sensors Analytics SDK, but only after init
 * has found a server URL and reached the SDK's shared instance, which sets the enabled flag. Event
 * methods assemble a JSONObject, often starting from role fields read from ReportSpUtils, and pass
 * it through trackEvent. Profile methods go through profileSetInternal, profileSetOnceInternal or
 * the SDK's increment and append calls. Every path that reaches the SDK checks enabled first, so
 * before a successful init each call does nothing. Most event methods swallow exceptions, so a bad
 * value drops that report without reaching the caller.
 */
package com.q1.sdk.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.report.AnalyticsConfig;
import com.q1.sdk.report.ReportTracker;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.ReportSpUtils;
import com.q1.sdk.utils.TimeUtils;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsReporter implements ReportTracker {

    /**
     * 是否初始化成功
     */
    private boolean enabled = false;

    /**
     * 统一匹配所有的事件的上报
     *
     * @param eventName
     * @param properties
     */
    private void trackEvent(String eventName, JSONObject properties) {
        // Errors from the SDK's track call, including a null instance from getSensorsApi, are
        // caught and logged, so one failed event does not stop the caller.
        if (enabled) {
            try {
                Q1LogUtils.d("sensors eventName: " + eventName);
                Q1LogUtils.d("sensors properties: " + properties);
                getSensorsApi().track(eventName, properties);
            } catch (Exception e) {
                Q1LogUtils.d("sensors report: " + eventName + " error , " + e.getMessage());
            }
        }
    }


    /**
     * 动态更新用户属性
     *
     * @param properties
     */
    private void profileSetInternal(JSONObject properties) {
        if (enabled) {
            Q1LogUtils.d("sensors profileSet:" + properties.toString());
            // Unlike trackEvent this has no catch, so an exception from profileSet reaches the
            // caller; the event methods that use it wrap it in their own try.
            getSensorsApi().profileSet(properties);
        }
    }

    /**
     * 首次设置用户属性
     *
     * @param properties
     */
    private void profileSetOnceInternal(JSONObject properties) {
        if (enabled) {
            Q1LogUtils.d("sensors profileSetOnceInternal:" + properties.toString());
            // profileSetOnce leaves a property alone once the user has it, so the first_* values
            // from onCreateRole keep their first recorded value.
            getSensorsApi().profileSetOnce(properties);
        }
    }

    /**
     * Looks up sharedInstance by reflection before calling it and swallows any Exception or Error,
     * so a missing or mismatched SDK yields null rather than a crash; init treats null as failure.
     */
    private SensorsDataAPI getSensorsApi() {
        SensorsDataAPI instance = null;
        try {
            SensorsDataAPI.class.getMethod("sharedInstance");
            instance = SensorsDataAPI.sharedInstance();
        } catch (Exception e) {
        } catch (Error e) {
        }
        return instance;
    }

    /**
     * Role fields come from ReportSpUtils, not from the event. role_id and game_user_id go through
     * Integer.parseInt, so a stored id that is empty or not a number throws NumberFormatException,
     * and the calling event method's catch then drops the whole report.
     */
    private Map<String, Object> buildRoleProperties() {
        Map<String, Object> roleProperties = new HashMap<>();
        roleProperties.put("PID", Q1MetaUtils.pid());
        roleProperties.put("area_id", CommConstants.AREA_ID);
        roleProperties.put("role_id", Integer.parseInt(ReportSpUtils.id()));
        roleProperties.put("role_level", ReportSpUtils.level());
        roleProperties.put("role_vip_level", ReportSpUtils.vipLevel());
        roleProperties.put("server_id", ReportSpUtils.serverId());
        roleProperties.put("game_user_id", Integer.parseInt(ReportSpUtils.gameUserId()));
        return roleProperties;
    }


    @Override
    public void onStart() {
        if (enabled) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("PID", Q1MetaUtils.pid());
                properties.put("imei_idfa", Q1Utils.imeiMD5());
                properties.put("radid", Q1Utils.radid());
                properties.put("rsid", Q1Utils.rsid());
                properties.put("uuid", Q1Utils.uuid());
                // isFirst is read before ReportManager.onCreate calls saveFirst(0), so it reflects
                // the value stored before this launch.
                properties.put("isFirst", ReportSpUtils.isFirst());
                this.trackEvent("on_start", properties);
            } catch (JSONException ignored) {
            }
        }
    }

    @Override
    public void onLevelUp(int level) {
        if (enabled) {
            try {
                // old_level is whatever ReportSpUtils holds now, and buildRoleProperties puts the
                // same stored value into role_level. With a stored 9 and level 10, the event
                // carries old_level 9 and current_level 10, and the profile gets latest_level 10.
                int oldLevel = ReportSpUtils.level();

                Map<String, Object> roleProperties = this.buildRoleProperties();
                JSONObject properties = new JSONObject(roleProperties);
                properties.put("old_level", oldLevel);
                properties.put("current_level", level);
                this.trackEvent("levelup", properties);

                JSONObject propertiesSet = new JSONObject();
                propertiesSet.put("latest_level", level);
                this.profileSetInternal(propertiesSet);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onVipLevelUp(int vipLevel) {
        if (enabled) {
            try {
                // Same pattern as onLevelUp: the stored vip level becomes old_vip_level, and the
                // argument becomes both current_vip_level and latest_vip_level.
                int oldVipLevel = ReportSpUtils.vipLevel();

                Map<String, Object> roleProperties = this.buildRoleProperties();
                JSONObject properties = new JSONObject(roleProperties);
                properties.put("old_vip_level", oldVipLevel);
                properties.put("current_vip_level", vipLevel);
                this.trackEvent("vip_levelup", properties);

                JSONObject propertiesSet = new JSONObject();
                propertiesSet.put("latest_vip_level", vipLevel);
                this.profileSetInternal(propertiesSet);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onUpdateName(String newRoleName) {
        if (enabled) {
            try {
                // The profile is updated before the event is sent; old_role_name comes from
                // ReportSpUtils, so it is the previous name only if the new one has not been saved
                // yet.
                this.setProfileValue("latest_role_name", newRoleName);

                JSONObject properties = new JSONObject();
                properties.put("old_role_name", ReportSpUtils.name());
                properties.put("new_role_name", newRoleName);
                this.trackEvent("update_name", properties);
            } catch (Exception ignored) {
            }
        }
    }


    // 角色登录事件
    @Override
    public void onLogin(EventParams eventParams) {
        if (enabled) {
            try {
                // Builds the login event from stored role fields plus the device ids, then sets
                // profile fields to the latest values from eventParams and adds 1 to total_login.
                // A parse failure in buildRoleProperties skips all three.
                Map<String, Object> roleProperties = this.buildRoleProperties();
                JSONObject properties = new JSONObject(roleProperties);
                properties.put("role_name", eventParams.getRoleName());
                properties.put("uuid", Q1Utils.uuid());
                properties.put("imei_idfa", Q1Utils.imeiMD5());
                properties.put("radid", Q1Utils.radid());
                properties.put("rsid", Q1Utils.rsid());
                this.trackEvent("login", properties);

                JSONObject propertiesSet = new JSONObject();
                propertiesSet.put("latest_role_name", eventParams.getRoleName());
                propertiesSet.put("latest_level", eventParams.getRoleLevel());
                propertiesSet.put("latest_vip_level", eventParams.getVipLevel());
                propertiesSet.put("latest_login_time", TimeUtils.currentTime());
                propertiesSet.put("latest_uuid", Q1Utils.uuid());
                propertiesSet.put("latest_imei_idfa", Q1Utils.imeiMD5());

                this.profileSetInternal(propertiesSet);
                this.incrementProfile("total_login", 1);
            } catch (Exception ignored) {
            }
        }
    }

    // 创角
    @Override
    public void onCreateRole(EventParams eventParams) {
        if (enabled) {
            try {
                // getRoleId goes through Integer.parseInt before anything is sent, so a role id
                // that is not a number logs the failure and sends neither the first_* profile, the
                // pay total nor the create_role event.
                JSONObject persistencePropertyMap = new JSONObject();
                persistencePropertyMap.put("first_pid", Q1MetaUtils.pid());
                persistencePropertyMap.put("first_server_id", eventParams.getServerId());
                persistencePropertyMap.put("first_server_name", eventParams.getServerName());
                persistencePropertyMap.put("first_role_id", Integer.parseInt(eventParams.getRoleId()));
                persistencePropertyMap.put("first_create_time", TimeUtils.currentTime());
                persistencePropertyMap.put("first_area_id", CommConstants.AREA_ID);
                persistencePropertyMap.put("first_user_id", eventParams.getGameUserId());
                persistencePropertyMap.put("first_user", eventParams.getUserId());
                persistencePropertyMap.put("first_game_id", Q1MetaUtils.appId());
                persistencePropertyMap.put("first_radid", Q1Utils.radid());
                persistencePropertyMap.put("first_rsid", Q1Utils.rsid());

                this.profileSetOnceInternal(persistencePropertyMap);
                // The (long) cast drops any fractional part of the revenue before it is added to
                // total_pay; a revenue of 0 still sends an increment of 0.
                this.reportTotalPay((long) eventParams.getTotalRevenue());

                Map<String, Object> rolePropertyMap = this.buildRoleProperties();
                JSONObject roleProperties = new JSONObject(rolePropertyMap);
                roleProperties.put("create_time", TimeUtils.currentTime());
                roleProperties.put("uuid", Q1Utils.uuid());
                roleProperties.put("imei_idfa", Q1Utils.imeiMD5());
                roleProperties.put("radid", Q1Utils.radid());
                roleProperties.put("rsid", Q1Utils.rsid());
                this.trackEvent("create_role", roleProperties);
            } catch (Exception e) {
                Q1LogUtils.d("sensors createRole failed");
            }
        }
    }

    @Override
    public void onResume() {
        if (enabled) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("PID", Q1MetaUtils.pid());
                properties.put("imei_idfa", Q1Utils.imeiMD5());
                properties.put("radid", Q1Utils.radid());
                properties.put("rsid", Q1Utils.rsid());
                properties.put("uuid", Q1Utils.uuid());
                this.trackEvent("on_resume", properties);
            } catch (JSONException ignored) {
            }
        }
    }

    @Override
    public void onPause() {
        // Carries the same device fields as onResume; unlike onResume, it catches every Exception,
        // not only JSONException.
        if (enabled) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("PID", Q1MetaUtils.pid());
                properties.put("imei_idfa", Q1Utils.imeiMD5());
                properties.put("radid", Q1Utils.radid());
                properties.put("rsid", Q1Utils.rsid());
                properties.put("uuid", Q1Utils.uuid());
                this.trackEvent("on_pause", properties);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void init(Context context, AnalyticsConfig analyticsConfig) {
        try {
            String sensorsServerUrl = analyticsConfig.serverUrl;
            // A blank serverUrl disables the tracker before the SDK is touched.
            if (TextUtils.isEmpty(sensorsServerUrl)) {
                enabled = false;
                Q1LogUtils.d("[神策初始化失败，未配置 serverUrl]");
                return;
            }
            // 初始化神策 sdk
            // 运行时检测神策类是否存在
            Class.forName("com.sensorsdata.analytics.android.sdk.SensorsDataAPI");
            // Both lookups throw ClassNotFoundException when the SDK is not bundled, and the catch
            // below turns that into enabled false.
            Class.forName("com.sensorsdata.analytics.android.sdk.SAConfigOptions");


            SAConfigOptions saConfigOptions = new SAConfigOptions(sensorsServerUrl);

            // Creates the SDK's shared instance; getSensorsApi only reads it back.
            SensorsDataAPI.sharedInstance(context, saConfigOptions);

            List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
            // Only app start and app end are tracked automatically.
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);


            SensorsDataAPI sensorsApi = this.getSensorsApi();
            if (sensorsApi == null) {
                enabled = false;
                return;
            }
            sensorsApi.enableAutoTrack(eventTypeList);
            Q1LogUtils.d("[神策初始化成功]");
            // enabled turns true only at the very end, so a failure at any step above leaves every
            // other method doing nothing.
            enabled = true;
        } catch (Exception e) {
            Q1LogUtils.d("[神策初始化失败, 未集成依赖或版本不兼容]");
            enabled = false;
        }
    }

    @Override
    public void login(String distinctId) {
        if (enabled) {
            // Sets the SDK's distinct id, which ReportManager.bindIdentity builds as appId_100_
            // plus the game user id.
            this.getSensorsApi().login(distinctId);
        }
    }

    @Override
    public void incrementProfile(String profileIncrement, long value) {
        if (enabled) {
            this.getSensorsApi().profileIncrement(profileIncrement, value);
        }
    }

    @Override
    public void appendProfile(String property, Object value) {
        if (enabled) {
            // value must not be null: toString is called on it, and nothing here catches the
            // resulting exception.
            this.getSensorsApi().profileAppend(property, value.toString());
        }
    }

    /**
     * Relies on incrementProfile for the enabled check.
     */
    @Override
    public void reportTotalPay(long realMoney) {
        // 累加支付 total_pay += realMoney
        this.incrementProfile("total_pay", realMoney);
    }

    @Override
    public void setProfile(String json) {
        // The JSON is parsed even when the tracker is disabled, and profileSetInternal then drops
        // it; malformed JSON only prints a stack trace.
        try {
            JSONObject properties = new JSONObject(json);
            this.profileSetInternal(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setProfileValue(String property, Object value) {
        if (enabled) {
            try {
                JSONObject properties = new JSONObject();
                properties.put(property, value);
                this.profileSetInternal(properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setProfileOnce(String json) {
        if (enabled) {
            try {
                JSONObject properties = new JSONObject(json);
                this.profileSetOnceInternal(properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setProfileOnceValue(String property, Object value) {
        if (enabled) {
            try {
                JSONObject properties = new JSONObject();
                properties.put(property, value);
                this.profileSetOnceInternal(properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void registerSuperProperties(String json) {
        // 设置公共属性
        if (enabled) {
            try {
                // Malformed JSON is caught and logged before any call to the SDK, so the super
                // properties already registered stay as they were.
                this.getSensorsApi().registerSuperProperties(new JSONObject(json));
            } catch (Exception ignored) {
                Q1LogUtils.d("sensors registerSuperProperties: Exception");
            }
        }
    }

    @Override
    public void clearSuperProperties() {
        if (enabled) {
            try {
                this.getSensorsApi().clearSuperProperties();
            } catch (Exception ignored) {
                Q1LogUtils.d("sensors clearSuperProperties: Exception");
            }
        }
    }

    @Override
    public void track(String event, String eventPropertiesJson) {
        try {
            // Malformed JSON drops the event without any log.
            JSONObject eventProperties = new JSONObject(eventPropertiesJson);
            this.trackEvent(event, eventProperties);
        } catch (JSONException ignored) {
        }
    }

}
