/*
 * Checks that start, update, error and lifecycle reports reach the report server's log/start route
 * with the right device fields and Sign, and that each ExtInfo is parsed correctly. The test runs
 * SDK init, which itself sends onCreate and openSDK. It then sends one custom start event, the
 * update reports and a resume and pause. Each body is fetched by its action. The field and md5
 * helpers are shared with LogLoginReportTest.
 */
package com.q1.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.prirarel.sdk.Q1SdkHelper;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.SdkTestSupport;
import com.q1.sdk.entity.EventParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import stub.server.ReportRoutes;

/**
 * Start, update and lifecycle reports reach the report server's log/start route, signed as the
 * server checks them.
 */
@RunWith(RobolectricTestRunner.class)
public class LogStartReportTest {

    @Test
    public void startUpdateAndLifecycleReportsArriveSigned() throws Exception {
        SdkTestSupport.init(SdkTestSupport.launch());
        // The extra "stage=2;broken" is split on ";", so stage becomes "2" while "broken", which
        // has no "=", is dropped, as the asserts below confirm.
        Q1PlatformSDK.trackStartEvent(new EventParams.Builder().action("gameStart").extra("stage=2;broken").build());
        Q1PlatformSDK.trackUpdateBegin("from=1");
        Q1PlatformSDK.trackUpdateEnd("to=2");
        Q1SdkHelper.trackUpdateError("timeout");
        Q1PlatformSDK.onResume();
        Q1PlatformSDK.onPause();

        // onCreate is sent during SdkTestSupport.init, not by the calls above, and it must carry a
        // non-empty startNum.
        assertFalse(ext(report("onCreate")).optString("startNum").isEmpty());
        report("openSDK");
        JSONObject gameStart = ext(report("gameStart"));
        assertEquals("2", gameStart.getString("stage"));
        assertFalse(gameStart.has("broken"));
        // The SDK adds its own sdkver to the game's ExtInfo.
        assertEquals("2.2.8", gameStart.getString("sdkver"));
        assertEquals("1", ext(report("updateBegin")).getString("from"));
        assertEquals("2", ext(report("updateEnd")).getString("to"));
        assertEquals("timeout", ext(report("updateError")).getString("msg"));
        report("onResume");
        report("onPause");
    }

    /** The log/start body with the action; checks the device fields and the Sign. */
    private static JSONObject report(String action) throws Exception {
        // A null result means no log/start body with this action arrived within TIMEOUT_MS.
        String body = ReportRoutes.await(false, "\"action\":\"" + action + "\"", SdkTestSupport.TIMEOUT_MS);
        assertNotNull("no log/start " + action, body);
        JSONObject json = new JSONObject(body);
        assertEquals("1001", json.getString("APPID"));
        assertEquals("1001", json.getString("PID"));
        assertEquals("Android", json.getString("OS"));
        // Environment 7 is not the test environment (4), so the release key signs.
        String expected = md5(field(json, "PID") + "_" + field(json, "APPID") + "_" + field(json, "OS") + "_"
                + field(json, "MOD") + "_" + field(json, "VER") + "_" + field(json, "MAC") + "_"
                + field(json, "UUID") + "_" + field(json, "RADID") + "_" + field(json, "RSID") + "_"
                + field(json, "StartTime") + "_APP_LOG_KEY_PLACEHOLDER");
        assertEquals(expected, json.getString("Sign"));
        return json;
    }

    private static JSONObject ext(JSONObject report) throws Exception {
        return new JSONObject(report.getString("ExtInfo"));
    }

    /** A field left out of the body (null) was signed as "null". */
    static String field(JSONObject json, String key) throws Exception {
        // isNull is true both for a missing key and for JSON null, and both match how a null value
        // joins a string in Java.
        return json.isNull(key) ? "null" : String.valueOf(json.get(key));
    }

    static String md5(String text) throws Exception {
        // BigInteger with signum 1 reads the digest as unsigned, and %032x pads leading zeros back
        // to 32 hex digits, so the result matches a standard lowercase MD5 hex string.
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
