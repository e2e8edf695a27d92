/*
 * Forwards app events to the GDTAction SDK. init reads the action-set id and the app secret
 * through Q1MetaUtils and initialises the SDK only when both are non-empty and its class loads.
 * Each event method checks the initialized flag first, so every report is a no-op when setup was
 * skipped or failed. The pause, stop, start, restart, destroy and privacy hooks do nothing here.
 */
package com.q1.sdk.manager;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.q1.sdk.entity.AdParams;
import com.q1.sdk.utils.Q1MetaUtils;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentAdsAdapter extends AdPlatformAdapter {

    public static final String TAG = "Q1SDK";

    /**
     * Set only after GDTAction.init returns without throwing, and never cleared.
     */
    private boolean initialized = false;

    @Override
    public void onPageResume() {
        if (initialized) {
            // Each resume after a good init logs a START_APP action.
            GDTAction.logAction("START_APP");
        }
    }

    @Override
    public void setPrivacyStatus(int status) {
    }

    @Override
    public void init(Application application) {
        String tencentSetId = Q1MetaUtils.getTencentUserActionSetId();
        String tencentSecret = Q1MetaUtils.getTencentAppSecret();
        // The set id is checked before the secret, so when both are missing only the first is
        // logged.
        if (TextUtils.isEmpty(tencentSetId)) {
            Log.d(TAG, "未在AndroidManifest配置 Q1_TENCENT_SET_ID");
        } else if (TextUtils.isEmpty(tencentSecret)) {
            Log.d(TAG, "未在AndroidManifest配置 Q1_TENCENT_APP_SECRET");
        } else {
            try {
                // Loading the class first turns a missing SDK into a caught ClassNotFoundException
                // or linkage Error before init is reached, leaving initialized false.
                Class.forName("com.qq.gdt.action.GDTAction");
                GDTAction.init(application, tencentSetId, tencentSecret);
                initialized = true;
                Log.d(TAG, "[广点通SDK初始化成功]");
            } catch (Exception e) {
                Log.d(TAG, "广点通SDK没有集成, " + e.getMessage());
            } catch (Error e) {
                Log.d(TAG, "广点通SDK没有集成, " + e.getMessage());
            }
        }
    }

    @Override
    public void onPurchase(AdParams adParams) {
        if (initialized) {
            Log.d(TAG, "tencent ad purchase");
            try {
                JSONObject purchase_action_json_object = new JSONObject();
                // The value is payNum times 100, so a payNum of 6 is sent as 600.0.
                purchase_action_json_object.put("value", adParams.payNum * 100.0);
                GDTAction.logAction("PURCHASE", purchase_action_json_object);
            } catch (JSONException e) {
                // On a JSON failure the stack trace is printed and no PURCHASE action is logged.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserUniqueId(String userId) {
        if (initialized) {
            GDTAction.setUserUniqueId(userId);
        }
    }

    @Override
    public void onPagePause() {

    }

    @Override
    public void onLogin(AdParams adParams) {
        if (initialized) {
            // The login is reported under the fixed name sdkLogin together with the result flag
            // from AdParams.
            ActionUtils.onLogin("sdkLogin", adParams.loginResult);
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRegister(AdParams adParams) {
        if (initialized) {
            Log.d(TAG, "tencent ad register");
            try {
                JSONObject register_action_json_object = new JSONObject();
                // The registration outcome is sent as the isSuccess field of the REGISTER action.
                register_action_json_object.put("isSuccess", adParams.registerResult);
                GDTAction.logAction("REGISTER", register_action_json_object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {

    }
}
