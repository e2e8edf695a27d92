/*
 * Stand-in for the Kuaishou attribution SDK's TurboAgent (ad attribution, not served): sends
 * nothing; records each call in CALLS ("init <appId> <appName> <channel>", "onPageResume",
 * "onPagePause", "onOrderPayed <amount>", "onRegister").
 */
package com.kwai.monitor.log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TurboAgent {

    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    private TurboAgent() {
    }

    public static void init(TurboConfig config) {
        CALLS.add("init " + config.appId + " " + config.appName + " " + config.appChannel);
    }

    public static void onPageResume() {
        CALLS.add("onPageResume");
    }

    public static void onPagePause() {
        CALLS.add("onPagePause");
    }

    public static void onOrderPayed(double amount) {
        CALLS.add("onOrderPayed " + amount);
    }

    public static void onRegister() {
        CALLS.add("onRegister");
    }
}
