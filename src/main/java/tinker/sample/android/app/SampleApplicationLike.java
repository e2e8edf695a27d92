/*
 * Starts the Tinker-managed application. When the base context attaches, it installs MultiDex,
 * stores the application in SampleApplicationContext, configures and installs Tinker with MyLogImp
 * as its logger, and registers lifecycle callbacks. onCreate later initializes the ad, SDK and
 * download libraries from that stored application. The callbacks count started activities to
 * detect when the whole app goes to foreground or background. On each change they unmute or mute
 * audio through a shared MasterAudioController, and they send JsCommand values through
 * ExternalUtils.sendCmd once MainActivity reports it has loaded.
 */
package tinker.sample.android.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.controller.MasterAudioController;
import com.downloader.PRDownloader;
import com.prirarel.sdk.SDKManager;
import com.q1.sdk.Advertiser;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.utils.ExternalUtils;
import com.utils.JsCommand;

import demo.MainActivity;

import tinker.sample.android.Log.MyLogImp;
import tinker.sample.android.util.SampleApplicationContext;
import tinker.sample.android.util.TinkerManager;

public class SampleApplicationLike extends DefaultApplicationLike {
    private static final String TAG = "SampleApplicationLike";
    /**
     * Counts activities that have started but not yet stopped. Only the 0→1 and 1→0 transitions
     * trigger foreground and background handling.
     */
    private int activityNumber = 0;
    private MasterAudioController masterAudioController =null;
    public SampleApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                 long applicationStartElapsedTime, long applicationStartMillisTime,
                                 Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent);
        // Set before onBaseContextAttached installs Tinker, so MyLogImp passes every level from
        // the start.
        MyLogImp.setLevel(MyLogImp.LEVEL_VERBOSE);


    }

    /**
     * install multiDex before install tinker
     * so we don't need to put the tinker lib classes in the main dex
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        //you must install multiDex whatever tinker is installed!
        MultiDex.install(base);
        // Stored first in this method because onCreate and the audio controller later take the
        // application from here.
        SampleApplicationContext.application = getApplication();
        SampleApplicationContext.context = getApplication();
        TinkerManager.setTinkerApplicationLike(this);

        TinkerManager.initFastCrashProtect();
        //should set before tinker is installed
        TinkerManager.setUpgradeRetryEnable(true);

        //optional set logIml, or you can use default debug log
        TinkerInstaller.setLogIml(new MyLogImp());

        //installTinker after load multiDex
        //or you can put com.tencent.tinker.** to main dex
        TinkerManager.installTinker(this);
        Tinker.with(getApplication());
        // The callbacks field is already set, since instance field initializers run during
        // construction. The callbacks use masterAudioController, which is only assigned on the
        // next line.
        this.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        masterAudioController = new MasterAudioController(SampleApplicationContext.application);
    }

    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // The activity argument is ignored. The result depends only on the static
        // MainActivity.THIS and its isLoad flag, so commands are skipped until that instance
        // exists and is loaded.
        private boolean engineLoaded(Activity activity) {
            return MainActivity.THIS != null && MainActivity.THIS.isLoad;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        /**
         * 程序后台显示app
         *
         * @param activity
         */
        @Override
        public void onActivityStarted(Activity activity) {
            // Example: A starts (0→1, this branch runs), B starts (1→2), A stops (2→1), B stops
            // (1→0, background branch). Audio is unmuted even when the engine is not loaded, both
            // branches send APP_FRONT, and only a MainActivity also gets addLog.
            if (activityNumber == 0 ) {
                Log.i(TAG, "app回到前台------");
                masterAudioController.unmuteAllAudio();
                if (engineLoaded(activity)) {
                    if (activity instanceof MainActivity) {
                        masterAudioController.addLog((MainActivity) activity);
                        ExternalUtils.sendCmd(JsCommand.APP_FRONT);
                    } else {
                        ExternalUtils.sendCmd(JsCommand.APP_FRONT);
                    }
                }
            }
            activityNumber++;
            Log.i(TAG, "activityNumber = " + activityNumber);
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        /**
         * 程序切换到后台
         *
         * @param activity
         */
        @Override
        public void onActivityStopped(Activity activity) {
            // The count is decremented before the check so that the last activity to stop brings
            // it to 0. APP_BACKEND is sent before audio is muted.
            activityNumber--;
            Log.i(TAG, "activityNumber = " + activityNumber);
            if (activityNumber == 0 ) {
                Log.i(TAG, "app回到后台");
                if (engineLoaded(activity)) {
                    ExternalUtils.sendCmd(JsCommand.APP_BACKEND);
                }
                masterAudioController.muteAllAudio();
                if(activity instanceof MainActivity){
                    masterAudioController.addLog((MainActivity) activity);
                }

            }

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    @Override
    public void onCreate() {
        // Relies on SampleApplicationContext.application, which onBaseContextAttached sets and
        // which Android calls before onCreate.
        Advertiser.getInstance().init(SampleApplicationContext.application);
        SDKManager.Instance.onAppCreate(SampleApplicationContext.application);
        PRDownloader.initialize(SampleApplicationContext.application);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        // The ApplicationLike is not itself an Application, so registration is passed on to the
        // real application from getApplication.
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

}
