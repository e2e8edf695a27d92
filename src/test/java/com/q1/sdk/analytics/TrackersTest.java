/*
 * Checks that role reports and custom events from ReportDataHelper and Q1PlatformSDK reach both
 * analytics trackers after SDK init. The Sensors side is read through an event listener that
 * stores each tracked event by name, while the ThinkingAnalytics side is read from the text log of
 * its recorded calls. The Sensors server URL goes into the app's meta-data before init, and a role
 * login sent before init must reach no tracker and throw nothing. After the listener is added, the
 * test sends one sequence of role, level, VIP, super-property and custom-event calls, then checks
 * what each tracker got.
 */
package com.q1.sdk.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.ReportDataHelper;
import com.q1.sdk.SdkTestSupport;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.listener.SAEventListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import stub.server.LocalServer;

/**
 * ReportDataHelper's role reports and trackEvent reach both trackers: the Sensors SDK (pointed at
 * the stand-in server, read back through its own event listener) and ThinkingAnalytics.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackersTest {

    @Test
    public void roleReportsAndEventsReachSensorsAndThinking() throws Exception {
        Activity activity = SdkTestSupport.launch();
        Context app = RuntimeEnvironment.getApplication();
        // The meta-data is written before SdkTestSupport.init so the Sensors SDK reads the local
        // server's "/sa" URL when it starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo
                .metaData.putString("Q1_SENSORS_SERVER_URL", LocalServer.start().baseUrl() + "/sa");
        // CALLS is static and keeps entries from earlier tests, so it is cleared before this
        // test's calls are made.
        ThinkingAnalyticsSDK.CALLS.clear();
        // Before init there are no trackers yet: a role login reaches none, and does not fail.
        ReportDataHelper.login(88, 5001, "Hero", 3, 1, 7);
        SdkTestSupport.init(activity);
        // Events are keyed by their "event" name, so a later event with the same name replaces an
        // earlier one. The map is concurrent because the listener may be called off the test
        // thread.
        Map<String, JSONObject> sensors = new ConcurrentHashMap<>();
        SensorsDataAPI.sharedInstance().addEventListener(new SAEventListener() {
            @Override
            public void trackEvent(JSONObject event) {
                sensors.put(event.optString("event"), event);
            }

            @Override
            public void login() {
            }

            @Override
            public void logout() {
            }

            @Override
            public void identify() {
            }

            @Override
            public void resetAnonymousId() {
            }
        });

        // The arguments 7, 5001, "Hero" and 30 come back below as server_id, role_id, role_name
        // and the ThinkingAnalytics "user_add total_pay 30" call.
        ReportDataHelper.createRole(7, "S7", 5001, "Hero", 3, 1, 30, 88, "u1");
        // The role level 3 given here becomes old_level when levelUp(4) runs next, which yields
        // old_level 3 and current_level 4.
        ReportDataHelper.login(88, 5001, "Hero", 3, 1, 7);
        ReportDataHelper.levelUp(4);
        ReportDataHelper.vipLevelUp(2);
        ReportDataHelper.vipLevelUp(3);
        ReportDataHelper.registerSuperProperties("{\"channel\":\"test\"}");
        Q1PlatformSDK.trackEvent("open_shop", "{\"shop\":\"gems\"}");

        // Only open_shop, the last event sent, is waited for; the checks below assume every
        // earlier event was delivered before it.
        SdkTestSupport.pumpUntil("sensors events", () -> sensors.containsKey("open_shop"));
        JSONObject createRole = sensors.get("create_role");
        // The Sensors distinct_id ends in 88, the value passed as the first argument to login.
        assertEquals("1001_100_88", createRole.getString("distinct_id"));
        assertEquals(5001, createRole.getJSONObject("properties").getInt("role_id"));
        assertEquals(7, createRole.getJSONObject("properties").getInt("server_id"));
        assertEquals("Hero", sensors.get("login").getJSONObject("properties").getString("role_name"));
        JSONObject levelUp = sensors.get("levelup").getJSONObject("properties");
        assertEquals(3, levelUp.getInt("old_level"));
        assertEquals(4, levelUp.getInt("current_level"));
        assertEquals("gems", sensors.get("open_shop").getJSONObject("properties").getString("shop"));
        assertEquals("test", SensorsDataAPI.sharedInstance().getSuperProperties().getString("channel"));

        String thinking = String.join("\n", ThinkingAnalyticsSDK.CALLS);
        // ThinkingAnalytics logs in with an id ending in the role id 5001, unlike the Sensors
        // distinct_id above.
        assertTrue(thinking, thinking.contains("login 1001_100_5001"));
        assertTrue(thinking, thinking.contains("\"first_role_id\":5001"));
        assertTrue(thinking, thinking.contains("user_add total_pay 30"));
        assertTrue(thinking, thinking.contains("track create_role {"));
        assertTrue(thinking, thinking.contains("track login {"));
        assertTrue(thinking, thinking.contains("\"old_level\":3,\"current_level\":4"));
        // Each VIP level-up reports the level saved by the one before.
        assertTrue(thinking, thinking.contains("\"old_vip_level\":2,\"current_vip_level\":3"));
        assertTrue(thinking, thinking.contains("setSuperProperties {\"channel\":\"test\"}"));
        assertTrue(thinking, thinking.contains("track open_shop {\"shop\":\"gems\"}"));
    }
}
