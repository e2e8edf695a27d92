/*
 * Checks that account, server, role, level, user and pay reports reach the report server's
 * log/login route under their action names, each with a valid Sign. Calls go through Q1PlatformSDK
 * and Q1SdkHelper in order. Later events that leave out role fields still carry the server, role
 * id, name and level given earlier. Each body is fetched by its Action and its Sign is checked,
 * using the field and md5 helpers from LogStartReportTest.
 */
package com.q1.sdk.report;

import static com.q1.sdk.report.LogStartReportTest.field;
import static com.q1.sdk.report.LogStartReportTest.md5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.prirarel.sdk.Q1SdkHelper;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.SdkTestSupport;
import com.q1.sdk.entity.EventParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ReportRoutes;

/**
 * Account, role and pay reports reach the report server's log/login route with their action; role
 * fields given once are sent again from the saved values when a later event lacks them.
 */
@RunWith(RobolectricTestRunner.class)
public class LogLoginReportTest {

    @Test
    public void actionsArriveSignedAndReuseSavedRoleFields() throws Exception {
        SdkTestSupport.init(SdkTestSupport.launch());
        Q1PlatformSDK.trackSdkLogin(new EventParams.Builder().userId("u1").build());
        Q1PlatformSDK.trackUserLogin(new EventParams.Builder().userId("u1").build());
        Q1PlatformSDK.trackSelectServer(new EventParams.Builder().userId("u1").serverId(7).serverName("S7").build());
        Q1PlatformSDK.trackCreateRole(new EventParams.Builder().userId("u1").serverId(7)
                .roleId("5001").roleName("Hero").roleLevel(1).build());
        // Only userId and roleId are given here, yet the login report below carries ActorName
        // "Hero" from createRole.
        Q1PlatformSDK.trackRoleLogin(new EventParams.Builder().userId("u1").roleId("5001").build());
        // Only the level is given; the asserts below expect ServerID 7, ActorID "5001" and
        // ActorName "Hero" from the earlier calls.
        Q1PlatformSDK.trackLevelUp(new EventParams.Builder().roleLevel(2).build());
        // The extra "to=wx" comes back as the ExtInfo JSON {"to":"wx"}.
        Q1PlatformSDK.trackUserEvent(new EventParams.Builder().action("shareGame").extra("to=wx").build());
        // The game's pay reports, through the helper that wraps the order into extra.
        Q1SdkHelper.trackPayBegin(7, "u1", "6.00", "", "", 0, "A1", "gem", "s", "CNY");
        Q1SdkHelper.trackPayEnd(7, "u1", "6.00", "", "", 0, "A1", "gem", "s", "CNY");
        Q1SdkHelper.trackPayCancel(7, "u1", "6.00", "", "", 0, "A1", "gem", "s", "CNY");
        Q1SdkHelper.trackPayError(7, "u1", "6.00", "", "", 0, "A1", "gem", "s", "CNY", "declined");

        assertEquals("u1", report("sdkLogin").getString("User"));
        report("userLogin");
        assertEquals(7, report("selectServer").getInt("ServerID"));
        report("create");
        assertEquals("Hero", report("login").getString("ActorName"));
        JSONObject levelUp = report("upgrade");
        assertEquals(7, levelUp.getInt("ServerID"));
        assertEquals("5001", levelUp.getString("ActorID"));
        assertEquals("Hero", levelUp.getString("ActorName"));
        assertEquals(2, levelUp.getInt("ActorLevel"));
        assertEquals("wx", new JSONObject(report("shareGame").getString("ExtInfo")).getString("to"));
        // Each pay report holds the order and amount in ExtInfo, and msg is set only for payError.
        // Role id and level 2 still come from the saved values, though the pay calls pass no role.
        for (String action : new String[]{"payBegin", "payEnd", "payCancel", "payError"}) {
            JSONObject report = report(action);
            JSONObject ext = new JSONObject(report.getString("ExtInfo"));
            assertEquals("A1", ext.getString("orderNo"));
            assertEquals("6.00", ext.getString("money"));
            assertEquals(action.equals("payError") ? "declined" : "", ext.optString("msg"));
            assertEquals("5001", report.getString("ActorID"));
            assertEquals(2, report.getInt("ActorLevel"));
        }
    }

    /** The log/login body with the action; checks its Sign. */
    private static JSONObject report(String action) throws Exception {
        // The first argument true selects the log/login route; LogStartReportTest passes false for
        // log/start. A null result means nothing matched within the timeout.
        String body = ReportRoutes.await(true, "\"Action\":\"" + action + "\"", SdkTestSupport.TIMEOUT_MS);
        assertNotNull("no log/login " + action, body);
        JSONObject json = new JSONObject(body);
        assertEquals("1001", json.getString("APPID"));
        // The signature is MD5 over seven fields in this fixed order, joined by "_", with the key
        // string added at the end. A field missing from the body takes part as "null".
        String expected = md5(field(json, "APPID") + "_" + field(json, "MAC") + "_" + field(json, "UUID") + "_"
                + field(json, "RADID") + "_" + field(json, "RSID") + "_" + field(json, "LoginTime") + "_"
                + field(json, "ServerID") + "_APP_LOG_KEY_PLACEHOLDER");
        assertEquals(expected, json.getString("Sign"));
        return json;
    }
}
