/*
 * Forwards SDK events to the Baidu action-tracking library once it has been set up from manifest
 * metadata. init reads the action set id and app secret through Q1MetaUtils and sets the
 * initialized flag only when both are present and the library loads. Every other overridden method
 * checks that flag first, so events sent before init, or after a failed init, are dropped without
 * error. Register, login and purchase each wrap one AdParams field in a JSONObject and log it
 * under a fixed action name.
 */
package com.q1.sdk.manager;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.q1.sdk.entity.AdParams;
import com.q1.sdk.utils.Q1MetaUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度SDK
 */

public class BaiduAdPlatform extends AdPlatformAdapter {

    public static final String TAG = "Q1SDK";
    /**
     * Set once, at the end of a successful init, and never cleared.
     */
    private boolean initialized = false;

    @Override
    public void setPrivacyStatus(int deny) {
        if (initialized) {
            // Only 1 is passed through unchanged; any other value, e.g. 0, is passed on as -1.
            if (deny == 1) {
                BaiduAction.setPrivacyStatus(1);
            } else {
                BaiduAction.setPrivacyStatus(-1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (initialized) {
            BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void init(Application application) {

        long userActionSetId = Q1MetaUtils.getBaiduUserActionSetId();
        String baiduAppSecret = Q1MetaUtils.getBaiduAppSecret();
        // Checked in order: a set id of 0 or less stops here even if the secret is present, so
        // only the first missing value is logged.
        if (userActionSetId <= 0) {
            Log.d(TAG, "未在AndroidManifest配置 Q1_BAIDU_SET_ID");
        } else if (TextUtils.isEmpty(baiduAppSecret)) {
            Log.d(TAG, "未在AndroidManifest配置 Q1_BAIDU_APP_SECRET");
        } else {
            try {
                // Loads the class explicitly so a build without the Baidu library fails at this
                // point; a ClassNotFoundException is caught below, and a NoClassDefFoundError from
                // the later calls by the Error branch, both leaving initialized false.
                Class.forName("com.baidu.mobads.action.BaiduAction");
                BaiduAction.init(application, userActionSetId, baiduAppSecret);
                BaiduAction.setActivateInterval(application, 7);
                BaiduAction.setPrintLog(true);
                initialized = true;
                Log.d(TAG, "[Baidu SDK初始化成功]");
            } catch (Exception e) {
                Log.d(TAG, "Baidu SDK没有集成, " + e.getMessage());
            } catch (Error error) {
                Log.d(TAG, "Baidu SDK没有集成, " + error.getMessage());
            }

        }

    }


    @Override
    public void onPurchase(AdParams params) {
        if (initialized) {
            try {
                JSONObject object = new JSONObject();
                object.put("purchase_money", params.payNum);
                BaiduAction.logAction("PURCHASE", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRegister(AdParams params) {
        if (initialized) {
            try {
                JSONObject object = new JSONObject();
                object.put("isSuccess", params.registerResult);
                BaiduAction.logAction("REGISTER", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLogin(AdParams params) {
        if (initialized) {
            try {
                JSONObject object = new JSONObject();
                object.put("isSuccess", params.loginResult);
                BaiduAction.logAction("LOGIN", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
