/*
 * Forwards app events to the AppLog SDK. init stores the Application and reads the app id through
 * Q1MetaUtils; when the id is present and the SDK class loads, it builds an InitConfig and starts
 * AppLog. Resume and pause go to AppLog with the stored Application, while purchase, login and
 * register go to GameReportHelper. Each of these is skipped unless initialized is true.
 */
package com.q1.sdk.manager;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.q1.sdk.entity.AdParams;
import com.q1.sdk.utils.Q1MetaUtils;

public class ToutiaoAdsAdapter extends AdPlatformAdapter {

    public static final String TAG = "Q1SDK";

    /**
     * Reset to false when init fails, so a later init call that fails turns reporting off again.
     */
    private boolean initialized = false;

    /**
     * Kept for the resume and pause calls, and stored even when init then fails.
     */
    private Application application;

    @Override
    public void onPageResume() {
        if (initialized) {
            AppLog.onResume(application);
        }
    }

    @Override
    public void setPrivacyStatus(int status) {
    }

    @Override
    public void init(Application application) {
        this.application = application;
        String touTiaoAid = Q1MetaUtils.toutiaoAppId();
        if (TextUtils.isEmpty(touTiaoAid)) {
            Log.d(TAG, "未在AndroidManifest配置 Q1_TOUTIAO_APPID");
        } else {
            try {
                // A missing SDK fails here with a caught exception or Error, before any AppLog
                // type is touched.
                Class.forName("com.bytedance.applog.InitConfig");
                Log.d(TAG, "initTouTiao aid:" + touTiaoAid);
                InitConfig config = new InitConfig(touTiaoAid, "toutiao");
                config.setUriConfig(0);
                // SDK log lines go to Logcat under TAG with the throwable appended, which prints
                // "null" when there is none.
                config.setLogger(new ILogger() {
                    @Override
                    public void log(String s, Throwable throwable) {
                        Log.d(TAG, s + ", " + throwable);
                    }
                });
                config.setEnablePlay(true);
                config.setAbEnable(true);
                config.setAutoStart(true);
                // AppLog.init runs before the flag is set, so initialized becomes true only when
                // it returns without throwing.
                AppLog.init(application, config);
                Log.d(TAG, "[头条初始化成功, 5.3.0 ]");
                initialized = true;
            } catch (Exception e) {
                Log.d(TAG, "头条SDK没有集成, " + e.getMessage());
                initialized = false;
            } catch (Error e) {
                initialized = false;
                Log.d(TAG, "头条SDK集成出错, " + e.getMessage());
            }
        }
    }

    @Override
    public void onPurchase(AdParams adParams) {
        if (initialized) {
            double payNum = adParams.payNum;
            Log.d(TAG, "toutiao setPurchase： " + payNum);
            // The amount is cast to int, which drops any fraction: a payNum of 6.9 is reported as
            // 6.
            GameReportHelper.onEventPurchase("", "", "", 1, "", "¥", true, (int) payNum);
        }

    }

    @Override
    public void setUserUniqueId(String userId) {
        if (initialized) {
            AppLog.setUserUniqueID(userId);
        }
    }

    @Override
    public void onPagePause() {
        if (initialized) {
            AppLog.onPause(application);
        }
    }

    @Override
    public void onLogin(AdParams adParams) {
        if (initialized) {
            Log.d(TAG, "toutiao login");
            // Reported under the fixed name sdkLogin with the login result flag from AdParams.
            GameReportHelper.onEventLogin("sdkLogin", adParams.loginResult);
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRegister(AdParams adParams) {
        if (initialized) {
            Log.d(TAG, "toutiao register");
            // Reported under the fixed name sdkRegister with the register result flag from
            // AdParams.
            GameReportHelper.onEventRegister("sdkRegister", adParams.registerResult);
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
