/*
 * Stand-in for the Tencent ads action SDK's GDTAction (ad attribution, not served): sends nothing;
 * records each call in CALLS ("init <setId> <secret>", "logAction <type>",
 * "logAction <type> <json>", "setUserUniqueId <id>").
 */
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GDTAction {

    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    private GDTAction() {
    }

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        CALLS.add("init " + userActionSetId + " " + appSecretKey);
    }

    public static void logAction(String actionType) {
        CALLS.add("logAction " + actionType);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        CALLS.add("logAction " + actionType + " " + actionParam);
    }

    public static void setUserUniqueId(String userUniqueId) {
        CALLS.add("setUserUniqueId " + userUniqueId);
    }
}
