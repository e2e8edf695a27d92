/*
 * Holds the host Activity and SdkConfig and wires the SDK services, so that calls from the game
 * reach them. init fills context, activity and application, checks the manifest app id, and starts
 * reporting. It then runs initManagers to cache the service handles, and only after that sets
 * initialized; most entry points check this flag and otherwise do nothing. UI work is posted to
 * the Activity's UI thread. A shared params map passes values between components, such as the
 * PayParams that startPayment stores for CallbackManager's payment reporting.
 */
package com.q1.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import bolts.Task;

import com.q1.common.AndroidLibrary;
import com.q1.common.log.Logger;
import com.q1.common.log.SingleCallback;
import com.q1.sdk.Advertiser;
import com.q1.sdk.ToutiaoHelper;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.callback.InnerPermissionCallback;
import com.q1.sdk.callback.PermissionCallback;
import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.callback.Q1Callback;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.entity.Q1Configuration;
import com.q1.sdk.entity.SdkConfig;
import com.q1.sdk.mender.MenderPatchReporter;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.service.DeviceInfo;
import com.q1.sdk.service.DialogManager;
import com.q1.sdk.service.FloatBallService;
import com.q1.sdk.service.LifecycleService;
import com.q1.sdk.service.OnlineTimeControl;
import com.q1.sdk.service.PermissionService;
import com.q1.sdk.service2.ChannelService;
import com.q1.sdk.service.ConfigService;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.webview.WebActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Process-wide entry point holding the host Activity, the SdkConfig and the service handles. Most
 * public calls do nothing until init has set initialized.
 */
public class SdkController {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * controller.
     */
    private static volatile SdkController instance = null;

    private Context context;
    private Activity activity;
    private Application application;

    private OnlineTimeControl onlineTimeControl;
    private PermissionService permissionManager;
    private ChannelService channelService;
    private LifecycleService userManager;
    private DeviceInfo deviceInfo;
    private ConfigService configService;
    private FloatBallService floatBallManager;
    private DialogManager dialogManager;

    private SdkConfig sdkConfig;
    private Q1Configuration configuration;

    private String logTag = "Q1SDK";

    /**
     * Set true only at the end of a successful init; an empty app id or any exception leaves it
     * false.
     */
    private boolean initialized;

    /**
     * volatile so a value written by setSessionActive on one thread is seen by isSessionActive on
     * another; reset sets it back to false.
     */
    private volatile boolean sessionActive;

    /**
     * Plain HashMap shared across components. Keys used here and in the callbacks include
     * "reportFreeParamsInfo", "account" and "isBind". reset clears it after a successful init.
     */
    private Map<String, Object> params = new HashMap<>();

    private SdkController() {
    }

    /**
     * Sleeps 10000 ms, which is 10 s, on a background thread so init is not held up. It then
     * reports each patch event, and sends nothing if the list is null or empty.
     */
    private void reportMenderEventsWithDelay() {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The wait runs on a Bolts background thread, so only the reporting is delayed,
                // not init.
                Thread.sleep(10000);
                List<EventParams> events = MenderPatchReporter.getInstance().getEventParams();
                if (events == null || events.size() == 0) {
                    return null;
                }
                for (EventParams event : events) {
                    Q1LogUtils.d("reportMenderEventsWithDelay: " + event.getAction());
                    ReportManager.getInstance().reportEvent(event);
                }
                return null;
            }
        });
    }

    /**
     * Order matters: channelService must be assigned before checkClipboard, and configService before
     * resetConfig. context must already be set by init.
     */
    private void initManagers() {
        // The first five handles are only cached; checkClipboard, the login manager's init and
        // resetConfig are the calls that do work.
        channelService = ServiceLocator.getChannelService();
        userManager = ServiceLocator.getUserManager();
        deviceInfo = ServiceLocator.getDeviceManager();
        onlineTimeControl = ServiceLocator.getOnlineTimeManager();
        permissionManager = ServiceLocator.getPermissionManager();
        dialogManager = ServiceLocator.getViewManager();
        channelService.checkClipboard(context);

        ServiceLocator.getLoginManager().init();
        configService = ServiceLocator.getConfigService();
        configService.resetConfig();
    }

    public static SdkController getInstance() {
        if (instance == null) {
            synchronized (SdkController.class) {
                if (instance == null) {
                    instance = new SdkController();
                }
            }
        }
        return instance;
    }

    public boolean isTestEnvironment() {
        // True only when a config is present and its environment value is exactly 4; before init
        // this returns false.
        if (sdkConfig != null && sdkConfig.getEnvironment() == 4) {
            return true;
        }

        return false;
    }

    public boolean shouldShowChannelPrivacyPolicy() {
        return Q1SpUtils.shouldShowChannelPrivacyPolicy();
    }

    /**
     * Does nothing if initManagers has not run, because configService is then null.
     */
    public void openPrivacyPolicyPage() {
        if (configService != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebActivity.open(activity, configService.getPrivacyPolicyUrl(), true);
                }
            });
        }
    }

    public boolean isSessionActive() {
        return sessionActive;
    }

    public void setEnvironment(int env) {
        // Ignored before init. Otherwise the new value is written into sdkConfig first, so the
        // following resetConfig and icon refresh see it.
        if (initialized) {
            Q1LogUtils.d("setEnvironment: " + env);
            sdkConfig.setEnvironment(env);
            configService.resetConfig();
            ServiceLocator.getFloatBallManager().refreshIcon();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // No initialized guard: permissionManager comes from initManagers. Both the permission
        // service and Advertiser receive every result.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Advertiser.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The library logger and ReportManager are set up before the app-id check, so a failed init
     * still leaves them running. An empty manifest app id returns early with initialized false.
     * The delayed mender report, ReportManager.onCreate and the ToutiaoHelper setup run only after
     * that check. Any exception is reported through reportOpenSdkError and also leaves initialized
     * false, but fields assigned before the failure keep their values.
     */
    public void init(Activity act, SdkConfig sdkConfig) {
        try {
            this.sdkConfig = sdkConfig;
            activity = act;
            application = activity.getApplication();
            context = activity.getApplicationContext();
            new AndroidLibrary.Builder().logLevel(Logger.LOG_LEVEL_NONE).build().init(context);
            Log.d(logTag, "getLogLevel:" + getLogLevel());
            ReportManager.getInstance().init(context);

            String appId = Q1MetaUtils.appId();
            if (TextUtils.isEmpty(appId)) {
                Log.d(logTag, "Init failed, please set your app id in AndroidManifest.xml");
                initialized = false;
                return;
            }
            reportMenderEventsWithDelay();
            ReportManager.getInstance().onCreate();

            ToutiaoHelper.getInstance().initToutiao();

            initManagers();

            Log.d(logTag, "Init succeed");
            // Set before openSdk, so the open event is sent only once every manager is ready.
            initialized = true;
            ReportManager.getInstance().openSdk();

            // Registered last, so library log messages are forwarded to Q1LogUtils only after a
            // successful init.
            Logger.addCallback("Q1COMMON", new SingleCallback() {
                @Override
                public void formatMsg(String tag, String threadName, String msg) {
                    Q1LogUtils.d(msg);
                }
            });
        } catch (Exception e) {
            ReportManager.getInstance().reportOpenSdkError("msg=" + e.getMessage());
            Log.d(logTag, "Init failed, " + e.getMessage());
            initialized = false;
        }
    }

    public void onNewIntent(Intent intent) {

    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void requestSdcardPermission(final PermissionCallback callback) {
        // Guarded by dialogManager, which only initManagers sets, rather than by initialized; the
        // request runs on the UI thread.
        if (dialogManager != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogManager.requestSdcardPermission(callback);
                }
            });
        }
    }

    public void showChannelPrivacyPolicy(final PrivacyPolicyCallback callback) {
        // No guard at all; activity must already be set by init.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ServiceLocator.getViewManager().showPrivacyPolicy(callback);
            }
        });
    }

    public void startPayment(final PayParams params) {
        // Ignored before init. The params are stored under "reportFreeParamsInfo" before the
        // payment starts, so CallbackManager can report its outcome. Each new payment overwrites
        // them, and reset clears them.
        if (initialized) {
            putParam("reportFreeParamsInfo", params);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ServiceLocator.getFreeManager().pay(params);
                }
            });
        }
    }

    public void removeParam(String key) {
        // Removing a key that is absent does nothing.
        if (this.params != null && this.params.containsKey(key)) {
            this.params.remove(key);
        }
    }

    public void putParam(String key, Object value) {
        this.params.put(key, value);
    }

    public void setRaidAndRsid(String raid, String rsid) {
        // Ignored before init; otherwise both ids go to the channel service to be saved.
        if (initialized) {
            Q1LogUtils.d("setRaidAndRsid, radid:  " + raid + ", rsid: " + rsid);
            channelService.saveChannelIds(raid, rsid);
        }
    }

    public void openWebPage(String url, boolean showHeader) {
        // No guard; relies on init having set activity.
        WebActivity.open(activity, url, showHeader);
    }

    public void onWindowFocusChanged(boolean hasFocus) {

    }

    public void requestPermissions(String[] permissions, InnerPermissionCallback callback) {
        if (initialized) {
            permissionManager.requestPermissions(permissions, callback);
        }
    }

    public boolean hasPermissions(String... permissions) {
        // Returns false before init instead of asking the permission service.
        if (!initialized) {
            return false;
        }
        return permissionManager.hasPermissions(permissions);
    }

    /**
     * T is inferred from the caller's target type and the cast is unchecked, so a stored value of
     * another type throws ClassCastException at the call site. A key mapped to null returns null,
     * not defaultValue. For example, getParam("reportFreeParamsInfo", null) returns the stored
     * PayParams, or null if there is none.
     */
    public <T> T getParam(String key, Object defaultValue) {
        if (this.params == null) {
            return null;
        }
        if (this.params.containsKey(key)) {
            return (T) this.params.get(key);
        }

        return (T) defaultValue;
    }

    /**
     * Has no initialized guard, so init must have completed first.
     */
    public void openPermissionSetting(int dialogType) {
        dialogManager.showSettingPermission(dialogType);
    }

    public void requestRecordPermission(final PermissionCallback callback) {
        // Same pattern as the sdcard request: dialogManager guards it, and the request is posted
        // to the UI thread.
        if (dialogManager != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogManager.requestAudioPermission(callback);
                }
            });
        }
    }

    public void setSessionActive(boolean active) {
        this.sessionActive = active;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Needs init to have stored an SdkConfig first.
     */
    public Q1Callback getCallback() {
        return getSdkConfig().getCallback();
    }

    public void requestReadPhoneStatePermission(final PermissionCallback callback) {
        if (dialogManager != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogManager.requestPhoneStatePermission(callback);
                }
            });
        }
    }

    public void showFloatBall() {
        // floatBallManager is set only by createFloatBall, so that must run before showFloatBall
        // or hideFloatBall.
        floatBallManager.showFloatBall();
    }

    public void requestCameraPermission(final PermissionCallback callback) {
        if (dialogManager != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogManager.requestCameraPermission(callback);
                }
            });
        }
    }

    public void createFloatBall() {
        Log.d(logTag, "createFloatBall ");
        // Binds the float ball service to the stored activity; DefaultConfigCallback reaches the
        // same service through ServiceLocator rather than through this field.
        floatBallManager = ServiceLocator.getFloatBallManager();
        floatBallManager.init(activity);
    }

    public void hideFloatBall() {
        floatBallManager.destroyFloatBall();
    }

    public int getLogLevel() {
        // Read from the properties service with no initialized guard; init logs it before its
        // app-id check.
        return ServiceLocator.getPropertiesService().getLogLevel();
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public Activity getActivity() {
        return activity;
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return context;
    }

    public void onStart() {
        // The start, stop, restart and destroy hooks forward to ReportManager with no initialized
        // guard.
        ReportManager.getInstance().onStart();
    }

    public void onStop() {
        ReportManager.getInstance().onStop();
    }

    /**
     * Builds a new Q1Configuration on every resume. onlineTimeControl exists only after a
     * successful init, and onPause stops it again.
     */
    public void onResume() {
        // configuration is assigned before the start call, so getConfiguration returns this
        // instance even if the later calls fail.
        configuration = new Q1Configuration();
        onlineTimeControl.start();
        Advertiser.getInstance().onResume();
        ReportManager.getInstance().onResume();
        ToutiaoHelper.getInstance().onResume();
    }

    public void onPause() {
        // onlineTimeControl is also needed here, so onPause requires a prior successful init as
        // well.
        onlineTimeControl.stop();
        ReportManager.getInstance().onPause();
        Advertiser.getInstance().onPause();
        ToutiaoHelper.getInstance().onPause();
    }

    public void onRestart() {
        ReportManager.getInstance().onRestart();
    }

    public void onDestroy() {
        ReportManager.getInstance().onDestroy();
    }

    public void showWelcomeView() {
        // Ignored before init; otherwise userManager.init runs on the UI thread.
        if (initialized) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userManager.init();
                }
            });
        }
    }

    public void reset() {
        // Ignored before init. Otherwise it ends the session, releases the user manager and
        // empties params, which also drops the stored PayParams.
        if (initialized) {
            sessionActive = false;
            userManager.release();
            if (params != null) {
                params.clear();
            }
        }
    }

    public void showUserCenter() {
        // This and the next three entry points follow one pattern: they are ignored before init,
        // and otherwise the call is posted to the UI thread.
        if (initialized) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogManager.showUserCenter();
                }
            });
        }
    }

    public void showRegisterView() {
        if (initialized) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogManager.showRegisterDialog();
                }
            });
        }
    }

    public void showAuthDialog() {
        if (initialized) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses the bind-dialog overload with no code, unlike the error-code overload
                    // that DefaultLoginCallback uses.
                    dialogManager.showBindDialog();
                }
            });
        }
    }

    public void switchAccount() {
        if (initialized) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userManager.switchAccount();
                }
            });
        }
    }

    /**
     * No initialized guard; userManager exists only after a successful init.
     */
    public int getIdAuth() {
        return userManager.getStatus();
    }

    /**
     * Never returns null. Before the first onResume, each call returns a new, unstored instance.
     */
    public Q1Configuration getConfiguration() {
        return this.configuration == null ? new Q1Configuration() : this.configuration;
    }

    public boolean isSimulator() {
        // Returns false before init; otherwise deviceInfo decides.
        if (!initialized) {
            return false;
        }
        return deviceInfo.isSimulator();
    }
}
