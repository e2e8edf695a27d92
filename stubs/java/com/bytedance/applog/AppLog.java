/*
 * Stand-in for the ByteDance AppLog SDK (ad attribution, not served): sends nothing; records each
 * call as one line in CALLS ("init <aid> <channel>", "onResume", "onPause", "setUserUniqueID <id>",
 * "onEventV3 <event>") so tests can read what it was given.
 */
package com.bytedance.applog;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppLog {

    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    private AppLog() {
    }

    public static void init(Context context, InitConfig config) {
        CALLS.add("init " + config.getAid() + " " + config.getChannel());
    }

    public static void onResume(Context context) {
        CALLS.add("onResume");
    }

    public static void onPause(Context context) {
        CALLS.add("onPause");
    }

    public static void setUserUniqueID(String id) {
        CALLS.add("setUserUniqueID " + id);
    }

    public static void onEventV3(String event) {
        CALLS.add("onEventV3 " + event);
    }
}
