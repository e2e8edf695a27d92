/*
 * Stand-in for the Baidu ads action SDK's BaiduAction (ad attribution, not served): sends nothing;
 * records each call in CALLS ("init <setId> <secret>", "setActivateInterval <days>",
 * "setPrintLog <flag>", "logAction <type> <json>", "setPrivacyStatus <status>",
 * "onRequestPermissionsResult <requestCode>").
 */
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BaiduAction {

    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    private BaiduAction() {
    }

    public static void init(Context context, long userActionSetId, String appSecretKey) {
        CALLS.add("init " + userActionSetId + " " + appSecretKey);
    }

    public static void setActivateInterval(Context context, int days) {
        CALLS.add("setActivateInterval " + days);
    }

    public static void setPrintLog(boolean printLog) {
        CALLS.add("setPrintLog " + printLog);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        CALLS.add("logAction " + actionType + " " + actionParam);
    }

    public static void setPrivacyStatus(int status) {
        CALLS.add("setPrivacyStatus " + status);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        CALLS.add("onRequestPermissionsResult " + requestCode);
    }
}
