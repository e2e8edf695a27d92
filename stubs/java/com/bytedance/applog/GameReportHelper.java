/*
 * Stand-in for the ByteDance AppLog SDK's game event helper (ad attribution, not served): records
 * each event in CALLS ("onEventRegister <method> <success>", "onEventLogin <method> <success>",
 * "onEventPurchase <type> <name> <id> <num> <channel> <currency> <success> <amount>").
 */
package com.bytedance.applog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GameReportHelper {

    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    private GameReportHelper() {
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        CALLS.add("onEventRegister " + method + " " + isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        CALLS.add("onEventLogin " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId,
                                       int contentNumber, String paymentChannel, String currency,
                                       boolean isSuccess, int currencyAmount) {
        CALLS.add("onEventPurchase " + contentType + " " + contentName + " " + contentId + " "
                + contentNumber + " " + paymentChannel + " " + currency + " " + isSuccess + " "
                + currencyAmount);
    }
}
