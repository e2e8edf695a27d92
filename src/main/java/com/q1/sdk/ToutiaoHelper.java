/*
 * Deprecated singleton that starts the AppLog SDK with the app id from the manifest and then
 * forwards pause, resume, login, register and purchase events to it. mInit records whether
 * initToutiao got through, and every forwarding method does nothing while it is false, so events
 * sent before init or after a failed init are dropped.
 */
package com.q1.sdk;

import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1MetaUtils;

/**
 * 头条
 */
@Deprecated
public class ToutiaoHelper {

    private static final ToutiaoHelper sInstance = new ToutiaoHelper();

    private boolean mInit = false;

    public static ToutiaoHelper getInstance() {
        return sInstance;
    }

    public void initToutiao() {
        String appId = Q1MetaUtils.toutiaoAppId();

        if (TextUtils.isEmpty(appId)) {
            Q1LogUtils.d("未在AndroidManifest配置 Q1_TOUTIAO_APPID");
            return;
        }
        try {
            // Probes for the SDK class first; if it is absent, the ClassNotFoundException lands in
            // the Exception branch and mInit stays false.
            Class.forName("com.bytedance.applog.InitConfig");
            Q1LogUtils.d("initTouTiao aid:" + appId);
            final InitConfig config = new InitConfig(appId, "toutiao");

            // 缺少 setEnableLog 方法时视为未集成
            config.getClass().getDeclaredMethod("setEnableLog", boolean.class);

            config.setEnablePlay(true);

            AppLog.init(SdkController.getInstance().getContext(), config);
            Q1LogUtils.d("[头条初始化成功,3.3.12]");
            mInit = true;
        } catch (Exception e) {
            mInit = false;
            Q1LogUtils.d("头条SDK 3.3.12 没有集成, " + e.getMessage());
        } catch (Error e) {
            mInit = false;
            Q1LogUtils.d("头条SDK集成出错 3.3.12, " + e.getMessage());
        }
    }

    public void onPause() {
        if (mInit) {
            AppLog.onEventV3("onPause");
        }
    }

    public void onResume() {
        if (mInit) {
            AppLog.onEventV3("onResume");
        }
    }

    public void setLogin(boolean success) {
        if (mInit) {
            Q1LogUtils.d("toutiao login");
            GameReportHelper.onEventLogin("userLogin", success);
        }
    }

    public void setPurchase(int money) {
        if (mInit) {
            String str;
            Q1LogUtils.d("toutiao setPurchase： " + money);

            str = "";
            // Every text field is the empty string, the count is 1, currency is "¥", success is
            // true, and money is the amount as passed.
            GameReportHelper.onEventPurchase(str, str, str, 1, str, "¥", true, money);
        }
    }

    public void setRegister(boolean success) {
        if (mInit) {
            Q1LogUtils.d("toutiao register");
            GameReportHelper.onEventRegister("userRegister", success);
        }
    }

}
