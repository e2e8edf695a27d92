/*
 * Stand-in for the ThinkingAnalytics SDK (analytics backend, not served): one instance per app id;
 * sends nothing and records each call in CALLS ("sharedInstance <appId> <url>", "login <id>",
 * "track <event> <json>", "user_set <json>", "user_setOnce <json>", "user_add <key> <n>",
 * "setSuperProperties <json>", "clearSuperProperties").
 */
package cn.thinkingdata.android;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThinkingAnalyticsSDK {

    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    private static final Map<String, ThinkingAnalyticsSDK> INSTANCES = new HashMap<>();

    private ThinkingAnalyticsSDK() {
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String url) {
        CALLS.add("sharedInstance " + appId + " " + url);
        ThinkingAnalyticsSDK instance = INSTANCES.get(appId);
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK();
            INSTANCES.put(appId, instance);
        }
        return instance;
    }

    /**
     * Only records the id: the real SDK's login sets the account id that later events carry, but
     * the recorded track calls here never show it.
     */
    public void login(String accountId) {
        CALLS.add("login " + accountId);
    }

    public void track(String eventName, JSONObject properties) {
        CALLS.add("track " + eventName + " " + properties);
    }

    public void user_set(JSONObject properties) {
        CALLS.add("user_set " + properties);
    }

    public void user_setOnce(JSONObject properties) {
        CALLS.add("user_setOnce " + properties);
    }

    public void user_add(String property, Number value) {
        CALLS.add("user_add " + property + " " + value);
    }

    public void setSuperProperties(JSONObject superProperties) {
        CALLS.add("setSuperProperties " + superProperties);
    }

    public void clearSuperProperties() {
        CALLS.add("clearSuperProperties");
    }
}
