/*
 * Forwards page and event callbacks to the Kuaishou TurboAgent library once init has configured it
 * from manifest metadata. init requires both an app id and an app name, checks the library class
 * exists, and builds a TurboConfig with a fixed channel and debug output enabled; only then is
 * initialized set. Page resume, page pause, purchase and register check that flag and catch any
 * exception from the library, while login, privacy status and the lifecycle hooks have empty
 * bodies.
 */
package com.q1.sdk.manager;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.q1.sdk.entity.AdParams;
import com.q1.sdk.utils.Q1MetaUtils;

/**
 * 快手SDK
 */

public class KuaishouAdPlatform extends AdPlatformAdapter {

    public static final String TAG = "Q1SDK";
    /**
     * Set only after TurboAgent.init returns normally; while false, every forwarding method does
     * nothing.
     */
    private boolean initialized = false;

    @Override
    public void onPageResume() {
        if (initialized) {
            try {
                TurboAgent.onPageResume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void setPrivacyStatus(int deny) {

    }

    @Override
    public void init(Application application) {

        String appId = Q1MetaUtils.getKuaishouAppId();
        String appName = Q1MetaUtils.getKuaishouAppName();
        // An empty app id stops here even if the app name is set, so only the first missing value
        // is logged.
        if (TextUtils.isEmpty(appId)) {
            Log.d(TAG, "未在AndroidManifest配置 Q1_KUAISHOU_APPID");
        } else if (TextUtils.isEmpty(appName)) {
            Log.d(TAG, "未在AndroidManifest配置 Q1_KUAISHOU_APPNAME");
        } else {
            try {
                // Missing library classes surface either as a ClassNotFoundException here or as an
                // Error from TurboAgent, and both leave initialized false.
                Class.forName("com.kwai.monitor.log.TurboAgent");
                TurboAgent.init(TurboConfig.TurboConfigBuilder.create(application)
                        .setAppId(appId)
                        .setAppName(appName)
                        .setAppChannel("kuaishou")
                        .setEnableDebug(true) //是否打开debug开关
                        .build());
                initialized = true;
                Log.d(TAG, "[快手SDK初始化成功]");
            } catch (Exception e) {
                Log.d(TAG, "快手SDK没有集成, " + e.getMessage());
            } catch (Error error) {
                Log.d(TAG, "快手SDK集成错误, " + error.getMessage());
            }

        }

    }


    @Override
    public void onPurchase(AdParams params) {
        if (initialized) {
            Log.d(TAG, "tencent ad purchase");
            try {
                // Passes payNum from AdParams straight to onOrderPayed with no conversion.
                TurboAgent.onOrderPayed(params.payNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRegister(AdParams params) {
        if (initialized) {
            Log.d(TAG, "kuaishou ad register");
            try {
                TurboAgent.onRegister();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLogin(AdParams params) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPagePause() {
        if (initialized) {
            try {
                TurboAgent.onPagePause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
