/*
 * Central entry point for reporting: a lazily created singleton that, after init, holds two
 * ReportTracker backends and one HttpReporter. Lifecycle, update, pay and login calls become
 * EventParams with a fixed action. Start-style actions go to HttpReporter.reportLog, while role
 * and pay actions are first saved through ReportSpUtils and then sent by reportLogin. The notify
 * methods and the role callbacks fan out to every tracker in list order, sensors first and then
 * thinking. Before init the list is empty, so reportCreateRole and reportLogin do nothing.
 */
package com.q1.sdk.report;

import android.content.Context;

import com.q1.sdk.entity.EventParams;
import com.q1.sdk.analytics.HttpReporter;
import com.q1.sdk.analytics.SensorsReporter;
import com.q1.sdk.analytics.ThinkingAnalyticsService;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ReportSpUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportManager {

    private static volatile ReportManager instance;

    /**
     * Stored by init and returned by getContext; nothing else here reads it.
     */
    private Context context;
    private ReportTracker sensorsReporter;
    private ReportTracker thinkingReporter;

    /**
     * 使用 http 接口上报
     */
    private LogReporter httpReporter = new HttpReporter();

    /**
     * Filled only by init; while it is empty the notify methods do nothing.
     */
    private List<ReportTracker> reporters = new ArrayList<>();

    private ReportManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating a manager. instance is volatile so no thread sees a partly constructed one.
     */
    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each backend gets its own distinct id: sensors from the game user id, thinking from the role
     * id. With appId "77" and roleId "5001", thinking gets "77_100_5001". Both reporter fields are
     * null until init runs, so callers run it only once the list holds the trackers.
     */
    private void bindIdentity(EventParams eventParams) {
        String sensorsDistinctId = Q1MetaUtils.appId() + "_100_" + eventParams.getGameUserId();
        String thinkingDistinctId = Q1MetaUtils.appId() + "_100_" + eventParams.getRoleId();
        sensorsReporter.login(sensorsDistinctId);
        thinkingReporter.login(thinkingDistinctId);
    }

    /**
     * Each call appends two new trackers to reporters, so running init twice makes every notify
     * reach each backend twice. The sensors tracker stays in the list even when its own init
     * fails, and then ignores calls.
     */
    public void init(Context context) {
        this.context = context;

        // 使用第三方已实现的 SDK 上报
        // 初始化 sensors
        sensorsReporter = new SensorsReporter();
        AnalyticsConfig sensorsConfig = new AnalyticsConfig();
        sensorsConfig.serverUrl = Q1MetaUtils.sensorsServerUrl();
        sensorsReporter.init(context, sensorsConfig);
        reporters.add(sensorsReporter);

        // 初始化 thinking
        thinkingReporter = new ThinkingAnalyticsService();
        AnalyticsConfig thinkingConfig = new AnalyticsConfig();
        thinkingConfig.appId = Q1MetaUtils.thinkingAppId();
        thinkingConfig.serverUrl = Q1MetaUtils.thinkingServerUrl();
        thinkingReporter.init(context, thinkingConfig);
        reporters.add(thinkingReporter);
    }

    /**
     * Uses only the HTTP LOG_START path; the trackers are not told.
     */
    public void reportEvent(EventParams eventParams) {
        // log/start
        httpReporter.reportLog(eventParams);
    }

    /**
     * Trackers are called in list order, and the loop catches nothing, so an exception thrown by
     * one stops the rest.
     */
    public void notifyLevelUp(int level) {
        if (reporters != null) {
            for (ReportTracker reporter : reporters) {
                reporter.onLevelUp(level);
            }
        }
    }

    public void notifyVipLevelUp(int vipLevel) {
        if (reporters != null) {
            for (ReportTracker reporter : reporters) {
                reporter.onVipLevelUp(vipLevel);
            }
        }
    }

    public void notifyUpdateName(String nickName) {
        if (reporters != null) {
            for (ReportTracker reporter : reporters) {
                reporter.onUpdateName(nickName);
            }
        }
    }

    public void notifyTrack(String event, String eventPropertiesJson) {
        if (reporters != null) {
            for (ReportTracker reporter : reporters) {
                reporter.track(event, eventPropertiesJson);
            }
        }
    }

    public void notifyProfileJson(String profileJson) {
        if (reporters != null) {
            for (ReportTracker reporter : reporters) {
                reporter.setProfile(profileJson);
            }
        }
    }

    public void notifySuperProperties(String propertiesJson) {
        if (reporters != null) {
            for (ReportTracker reporter : reporters) {
                reporter.registerSuperProperties(propertiesJson);
            }
        }
    }

    public void notifyClearSuperProperties() {
        if (reporters != null) {
            for (ReportTracker reporter : reporters) {
                reporter.clearSuperProperties();
            }
        }
    }

    public void notifySetProfileValue(String property, Object value) {
        if (reporters != null) {
            for (ReportTracker reporter : reporters) {
                reporter.setProfileValue(property, value);
            }
        }
    }

    public void notifyAppendProfile(String property, String propertyValues) {
        if (reporters != null) {
            for (ReportTracker reporter : reporters) {
                reporter.appendProfile(property, propertyValues);
            }
        }
    }

    public void notifySetProfileOnceValue(String property, Object value) {
        if (reporters != null) {
            for (ReportTracker reporter : reporters) {
                reporter.setProfileOnceValue(property, value);
            }
        }
    }

    public void notifySetProfileOnceJson(String profileOnceJson) {
        if (reporters != null) {
            for (ReportTracker reporter : reporters) {
                reporter.setProfileOnce(profileOnceJson);
            }
        }
    }

    public void notifyProfileIncrement(String profileIncrement, long value) {
        if (reporters != null) {
            for (ReportTracker reporter : reporters) {
                reporter.incrementProfile(profileIncrement, value);
            }
        }
    }

    public void notifyTotalPay(long value) {
        if (reporters != null) {
            for (ReportTracker reporter : reporters) {
                reporter.reportTotalPay(value);
            }
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * ReportSpUtils.save runs before the HTTP report, so whatever it stores is already in place
     * when HttpReporter falls back to ReportSpUtils for blank role fields.
     */
    public void saveAndReport(EventParams eventParams) {
        // 本地缓存
        ReportSpUtils.save(eventParams);
        // log/login 接口上报
        httpReporter.reportLogin(eventParams);
    }

    public void openSdk() {
        EventParams eventParams = new EventParams.Builder().action("openSDK").build();
        this.reportEvent(eventParams);
    }

    public void onResume() {
        EventParams eventParams = new EventParams.Builder().action("onResume").build();
        reportEvent(eventParams);
        if (reporters != null) {
            for (ReportTracker reporter : reporters) {
                reporter.onResume();
            }
        }
    }

    public void onPause() {
        // The HTTP onPause event is built before the trackers are told.
        EventParams eventParams = new EventParams.Builder().action("onPause").build();
        reportEvent(eventParams);
        for (ReportTracker reporter : reporters) {
            reporter.onPause();
        }
    }

    public void onCreate() {
        // log/start 日志上报
        EventParams eventParams = new EventParams.Builder().action("onCreate").build();
        // The HTTP report reads startNum synchronously, so it sends the count from before
        // incrementStartNum runs: with 4 stored launches the report carries startNum=4.
        reportEvent(eventParams);
        Q1SpUtils.incrementStartNum();
        if (reporters != null) {
            for (ReportTracker reporter : reporters) {
                reporter.onStart();
            }
            // saveFirst(0) runs after every tracker's onStart, so SensorsReporter reads isFirst
            // before it changes.
            ReportSpUtils.saveFirst(0);
        }
    }

    public void reportUpdateBegin(String extra) {
        // extra becomes ExtInfo, parsed as semicolon-separated key=value pairs.
        EventParams eventParams = new EventParams.Builder().action("updateBegin").extra(extra).build();
        reportEvent(eventParams);
    }

    public void reportUpdateEnd(String extra) {
        EventParams eventParams = new EventParams.Builder().action("updateEnd").extra(extra).build();
        reportEvent(eventParams);
    }

    public void reportUpdateError(String extra) {
        EventParams eventParams = new EventParams.Builder().action("updateError").extra(extra).build();
        reportEvent(eventParams);
    }

    public void reportOpenSdkError(String extra) {
        EventParams eventParams = new EventParams.Builder().action("openSdkError").extra(extra).build();
        reportEvent(eventParams);
    }

    public void adCheck() {
        EventParams eventParams = new EventParams.Builder().action("adCheck").build();
        reportEvent(eventParams);
    }

    /**
     * 登陆
     *
     * @param eventParams
     */
    public void login(EventParams eventParams) {
        // Action=login
        eventParams.setAction("login");
        // setAction changes the caller's EventParams, so the object still holds the action login
        // after this returns; that action also makes HttpReporter mark the SDK session active.
        saveAndReport(eventParams);
    }

    /**
     * 登陆失败
     *
     * @param eventParams
     */
    public void loginError(EventParams eventParams) {
        // Action=loginError
        eventParams.setAction("loginError");
        saveAndReport(eventParams);
    }

    /**
     * sdk 登陆
     *
     * @param eventParams
     */
    public void sdkLogin(EventParams eventParams) {
        // Action=sdkLogin
        eventParams.setAction("sdkLogin");
        saveAndReport(eventParams);
    }

    /**
     * sdk 登陆失败
     *
     * @param eventParams
     */
    public void sdkLoginError(EventParams eventParams) {
        // Action=sdkLoginError
        eventParams.setAction("sdkLoginError");
        saveAndReport(eventParams);
    }

    /**
     * 用户（账号）登陆
     *
     * @param eventParams
     */
    public void userLogin(EventParams eventParams) {
        // Action=userLogin
        eventParams.setAction("userLogin");
        saveAndReport(eventParams);
    }

    /**
     * 用户（账号）登陆失败
     *
     * @param eventParams
     */
    public void userLoginError(EventParams eventParams) {
        // Action=userLoginError
        eventParams.setAction("userLoginError");
        saveAndReport(eventParams);
    }

    /**
     * 升级
     *
     * @param eventParams
     */
    public void upgrade(EventParams eventParams) {
        // Like the other action setters, this overwrites any action already on eventParams.
        eventParams.setAction("upgrade");
        saveAndReport(eventParams);
    }

    // Action=create
    public void create(EventParams eventParams) {
        eventParams.setAction("create");
        saveAndReport(eventParams);
    }


    public void selectServer(EventParams eventParams) {
        // Action=selectServer
        eventParams.setAction("selectServer");
        saveAndReport(eventParams);
    }

    /**
     * 支付开始
     *
     * @param eventParams
     */
    public void payBegin(EventParams eventParams) {
        eventParams.setAction("payBegin");
        saveAndReport(eventParams);
    }

    /**
     * 支付结束
     *
     * @param eventParams
     */
    public void payEnd(EventParams eventParams) {
        eventParams.setAction("payEnd");
        saveAndReport(eventParams);
    }

    /**
     * 订单取消
     *
     * @param eventParams
     */
    public void payCancel(EventParams eventParams) {
        eventParams.setAction("payCancel");
        saveAndReport(eventParams);
    }

    /**
     * 支付失败
     *
     * @param eventParams
     */
    public void payError(EventParams eventParams) {
        eventParams.setAction("payError");
        saveAndReport(eventParams);
    }

    /**
     * These lifecycle callbacks send nothing and hold no state.
     */
    public void onStart() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }


    /**
     * bindIdentity runs first so each backend has its distinct id before the create_role event;
     * the HTTP path is not used here.
     */
    public void reportCreateRole(EventParams eventParams) {
        if (!reporters.isEmpty()) {
            this.bindIdentity(eventParams);
            for (ReportTracker reportTracker : reporters) {
                reportTracker.onCreateRole(eventParams);
            }
        }
    }

    /**
     * Tracker-side login only; the HTTP login report goes through login() and saveAndReport.
     */
    public void reportLogin(EventParams eventParams) {
        if (!reporters.isEmpty()) {
            this.bindIdentity(eventParams);
            for (ReportTracker reportTracker : reporters) {
                reportTracker.onLogin(eventParams);
            }
        }
    }

}
