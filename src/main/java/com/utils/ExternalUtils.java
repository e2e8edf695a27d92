/*
 * Builds a JSON message tagged NativeCommonSystem, with the command's integer as its event id and
 * optional data, and passes its string form to the bridge's js2Nactive callback.
 */
package com.utils;

import com.prirarel.sdk.SDKDef;

import demo.JSBridge;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONObject;

public class ExternalUtils {
    public static void sendCmd(JsCommand cmd) {
        sendCmd(cmd, null);
    }

    public static void sendCmd(JsCommand cmd, Object data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(SDKDef.EVENT_TAG, "NativeCommonSystem");
            jsonObject.put(SDKDef.EVENT_ID, cmd.value);
            // Null data leaves out the data key entirely, so the script side then receives only
            // the tag and the id.
            if (data != null) {
                jsonObject.put("data", data);
            }
            ExportJavaFunction.CallBackToJS(JSBridge.class, "js2Nactive", jsonObject.toString());
        } catch (Exception je) {
            je.printStackTrace();
        }
    }
}
