/* Stand-in for the Tencent ads action SDK's ActionUtils (ad attribution, not served): a login is recorded in GDTAction.CALLS as "onLogin <method> <success>". */
package com.qq.gdt.action;

public final class ActionUtils {

    private ActionUtils() {
    }

    public static void onLogin(String method, boolean isSuccess) {
        GDTAction.CALLS.add("onLogin " + method + " " + isSuccess);
    }
}
