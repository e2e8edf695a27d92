/*
 * Boots a game host screen. On creation it shows a splash and reads a bundled JSON asset to build
 * three remote config URLs. It then starts three independent network flows: one loads the game
 * config that starts the embedded engine, one checks for an APK upgrade, and one checks for a hot
 * patch. The game config is posted to a main-looper Handler, which builds the engine plugin,
 * connects the SDK's message callback to script, and makes the engine view the content. The patch
 * flow fetches a descriptor, asks the user, downloads the file with PRDownloader and hands it to
 * Tinker. An EventBus event then reports the outcome; on success the patch id is stored and the
 * process restarts.
 */
package demo;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;
import com.google.gson.Gson;
import com.itsnows.upgrade.UpgradeManager;
import com.itsnows.upgrade.model.bean.UpgradeOptions;
import com.prirarel.sdk.SDKManager;
import com.prirarel.sdk.SDKMessageCallback;
import com.kr.xjljh.R;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.utils.ExternalUtils;
import com.utils.HttpRequestUtils;
import com.utils.JsCommand;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.browser.ExportJavaFunction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tinker.sample.android.eventsmodel.MessageEvent;
import tinker.sample.android.models.ConfigResponseObject;
import tinker.sample.android.models.H5ConfigResponseObject;
import tinker.sample.android.util.AppConstant;
import tinker.sample.android.util.UserPrefs;
import tinker.sample.android.util.Utils;

public class MainActivity extends Activity {

    private static final String TAG = "MainActivity";
    /**
     * Static reference to the most recently constructed instance, assigned in the constructor;
     * addDebugLog reaches the activity through it.
     */
    public static MainActivity THIS;
    TextView debugTextView;
    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;

    /**
     * Stays null until initEngine receives the parsed game config, so getH5ConfigResponseObject
     * returns null before that.
     */
    private H5ConfigResponseObject h5ConfigResponseObject;
    private String hotFixedConfig;
    public static SplashDialog mSplashDialog;

    boolean isExit = false;

    /**
     * Installing the crash handler in the constructor means it is active before onCreate runs;
     * each new instance wraps whatever default handler was installed before it.
     */
    public MainActivity() {
        THIS = this;
        catchException();
    }

    /**
     * Static entry point for code that has no activity reference; it does nothing while no
     * instance has been constructed.
     */
    public static void addDebugLog(String... str) {
        if (MainActivity.THIS != null) {
            MainActivity.THIS.debugLog(str);
        }
    }

    private void catchException() {
        // The previous default handler is captured before replacing it, so the new handler can log
        // first and then pass the crash on.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler () {
            @Override
            public void uncaughtException(final Thread t, final Throwable e) {
                long nowTime = System.currentTimeMillis();
                // The log entry starts with the local time as year/month/day hour:minute:second,
                // followed by the message and the full stack trace.
                StringBuilder sb = new StringBuilder(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(nowTime)));
                sb.append(":\n").append(e.getMessage()).append("\n");
                StringWriter sw = new StringWriter();
                PrintWriter out = new PrintWriter(sw);
                e.printStackTrace(out);
                sb.append(sw.toString());
                TinkerLog.e("MainActivity" , sb.toString());

                // Delegating to the captured handler keeps the crash behaviour that was in place
                // before this wrapper was installed.
                handler.uncaughtException(t, e);
            }
        });
    }

    private void addDebugText() {
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored id defaults to "0" when no patch has ever been saved; checkPatch offers a
        // patch only when the server's id differs from this value.
        currPatchId = UserPrefs.getInstance(this).getString(AppConstant.PATCH_ID, "0");
        // A window feature must be requested before any content view is set, and the content view
        // is set later in initEngine.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Gives the script bridge a static handle to this activity.
        JSBridge.mMainActivity = this;
        mSplashDialog=new SplashDialog(this);
        mSplashDialog.showSplash();
        try {
            // The manifest metadata value becomes the last segment of the update and patch paths
            // built below.
            final String Q1_Pid = com.prirarel.sdk.Utils.getMetaDataValue(this, "Q1_Pid");
            HashMap<String, String> maps = getJson(this, "h5config.json");
            String platformType = maps.get("platformType");
            String updateGroup = maps.get("updateGroup");
            System.out.println("platformType:" + platformType);

            h5ConfigUrl = maps.get("h5ConfigUrl");
            h5ConfigUrl = fixedConfigUrl(maps, "h5ConfigUrl", platformType, "config.json");

            // For platformType "a", updateGroup "b" and id "c", this gives "a/b/c". A base without
            // ".json" then becomes base + "/a/b/c/app-update.json".
            String helperUrl = platformType + "/" + updateGroup + "/" + Q1_Pid;
            apkUpdateConfig = fixedConfigUrl(maps, "apkUpdateConfig", helperUrl, "app-update.json");

            hotFixedConfig = fixedConfigUrl(maps, "hotFixedConfig", helperUrl, "update.json");

            System.out.println("h5ConfigUrl:" + h5ConfigUrl);
            System.out.println("apkUpdateConfig:" + apkUpdateConfig);
            System.out.println("hotFixedConfig:" + hotFixedConfig);
            addDebugLog("h5ConfigUrl:" + h5ConfigUrl);
            addDebugLog("apkUpdateConfig:" + apkUpdateConfig);
            addDebugLog("hotFixedConfig:" + hotFixedConfig);
        } catch (IOException e) {
            e.printStackTrace();
            TinkerLog.e("MainActivity" , "解析配置文件错误:" + Log.getStackTraceString(e));
        }
        // The three flows are asynchronous and do not depend on each other; they only need the
        // URLs assigned above.
        loadH5Config();
        checkUpgrade();
        checkPatch();
    }




    /**
     * Builds a config URL from the asset value. A value already ending in ".json" is taken as a
     * complete URL and returned unchanged. Otherwise, for example, "base" with path "android" and
     * file "config.json" becomes "base/android/config.json".
     */
    private String fixedConfigUrl(HashMap<String, String> maps, String key, String path, String configFile){
        String url = maps.get(key);
        assert url != null;
        if(!url.endsWith(".json")) {
            url = url + "/" + path + "/" + configFile;
        }
        return url;
    }

    /**
     * Fetches the game config. Only a 200 response leads to engine start-up; any other success
     * status is only logged, and a failure shows a toast, so in either case the engine never
     * starts.
     */
    private void loadH5Config() {
        HttpRequestUtils.httpRequest(this, h5ConfigUrl, new HttpRequestUtils.MyAsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                showToast(getString(R.string.mainConfigLoadError));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200) {
                    try {
                        String  str = new String(responseBody, "UTF-8");
                        Gson gson = new Gson();
                        H5ConfigResponseObject responseObject = gson.fromJson(str, H5ConfigResponseObject.class);
                        // The raw response text is kept beside the parsed fields so the complete
                        // config stays available later.
                        responseObject.setDataStr(str);
                        // Posting through mHandler makes initEngine run on the main thread,
                        // whatever thread this callback is delivered on.
                        mHandler.obtainMessage(INIT_ENGINE, responseObject).sendToTarget();
                    } catch (Exception e) {
                        TinkerLog.e("MainActivity" , " ssssssss:" + Log.getStackTraceString(e));
                    }
                } else {
                    TinkerLog.e("MainActivity" , "加载配置文件失败" + statusCode);
                }
            }
        });
    }

    /**
     * Reads an asset into one string, joining lines without separators, which is harmless for
     * JSON, and parses it into a raw HashMap. Callers read entries as String, so the asset's
     * values must be JSON strings.
     */
    public static HashMap<String,String> getJson(Context context, String fileName) throws IOException {

        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager  = context.getAssets();

        try (BufferedReader bf = new BufferedReader(new InputStreamReader(

                    assetManager.open(fileName),"utf-8"))) {

            String line;

            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        }
        catch (IOException e) {
            // Read errors are printed and swallowed, and parsing continues on whatever text was
            // read.
            e.printStackTrace();
        }
        Gson gson = new Gson();
        return gson.fromJson(stringBuilder.toString(), HashMap.class);

    }


    public H5ConfigResponseObject getH5ConfigResponseObject() {
        return h5ConfigResponseObject;
    }

    private static final int INIT_ENGINE = 1;

    /**
     * Bound to the main looper. Only INIT_ENGINE is handled; any other message is ignored.
     */
    Handler mHandler = new android.os.Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if(msg.what == INIT_ENGINE) {
                initEngine((H5ConfigResponseObject) msg.obj);
            }
        }
    };


    /**
     * Creates a fresh proxy and engine on every call and sets their options before
     * game_plugin_init. SDK setup and the notch check sit behind isLoad, so they run only on the
     * first call.
     */
    public void initEngine(H5ConfigResponseObject gameConfigResponseObject) {
        h5ConfigResponseObject = gameConfigResponseObject;
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize", "false");
        mPlugin.game_plugin_set_option("gameUrl", gameConfigResponseObject.getmGameUrl());

        addDebugText();
        debugLog("START:Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        debugLog("isVmArt:" + ShareTinkerInternals.isVmArt());
        debugLog("isVmJit:" + ShareTinkerInternals.isVmJit());

        // Lifecycle callbacks forward to mPlugin only once this flag is set, so before the config
        // arrives they never touch the still-null engine.
        if (!isLoad) {
            isLoad = true;
            SDKManager.Instance.onCreate(this);
            SDKManager.Instance.setCallback(new SDKMessageCallback() {
                @Override
                public void handleMessage(String msg) {
                    // Every SDK message is passed as a string to the script function exported
                    // through JSBridge.
                    ExportJavaFunction.CallBackToJS(JSBridge.class, "js2Nactive", msg);
                }
            });
            checkNotch();
        }
        // Started once SDKManager can answer it.
        mPlugin.game_plugin_init(3);
        // Replacing the content with the engine's view is what puts the game on screen.
        setContentView(mPlugin.game_plugin_get_view());

    }

    public static final int AR_CHECK_UPDATE = 0x01;

    /**
     * Static and assigned in onCreate from the asset config; checkUpgrade reads it right after.
     */
    public static  String apkUpdateConfig;
    public static String h5ConfigUrl;  //h5加载配置

    private String mGameUrl = "http://update.example/spriteRes/index_2.js";

    /**
     * Hands the upgrade URL and display options to UpgradeManager. Downloads go to a fixed file
     * name in the external Download directory, using up to 10 threads.
     */
    private void checkUpgrade() {
        UpgradeManager upgradeManager = new UpgradeManager(this);
        upgradeManager.checkForUpdates(new UpgradeOptions.Builder()
                        .setTheme(ContextCompat.getColor(this, R.color.colorPrimary))
                        .setIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setTitle("小精灵")
                        .setDescription("更新通知栏")
                        .setUrl(apkUpdateConfig)
                        .setStorage(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/com.pelletia.cn.apk"))
                        .setMultithreadEnabled(true)
                        .setMultithreadPools(10)
                        .setMd5(null)
                        .setAutocleanEnabled(false)
                        .setAutomountEnabled(false)
                        .build(),
                true);
    }

    public boolean isLoad = false;

    /**
     * Waits one second on this thread's Handler, then sets an alarm for one second later that
     * fires the launch intent, and kills its own process. The alarm outlives the process, so the
     * app relaunches about two seconds after the call.
     */
    private void restartProcess(){
        TinkerLog.i(TAG , "restartProcess");
        final Context context = this;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                int mPendingIntentId = 0;
                // FLAG_ONE_SHOT lets the pending intent be used only once.
                PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity, PendingIntent.FLAG_ONE_SHOT);
                AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
                TinkerLog.i(TAG , "restartProcess postDelayed");
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 1000);
    }


    /**
     * The last patch descriptor from the server. The download button and onMessageEvent both read
     * it; it is null if checkPatch never succeeded.
     */
    ConfigResponseObject responseObject = null;

    private String currPatchId;

    /**
     * Returns without any request when storage permission is missing; it does not ask for the
     * permission itself.
     */
    private void checkPatch(){
        if(!hasRequiredPermissions()){
            addDebugLog("no Permissions");
            return;
        }

        HttpRequestUtils.httpRequest(MainActivity.this, hotFixedConfig, new HttpRequestUtils.MyAsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode,Header[] headers, byte[] responseBody) {
                String  str = null;
                try {
                    str = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                addDebugLog(str);
                Gson gson = new Gson();
                responseObject = gson.fromJson(str, ConfigResponseObject.class);
                // A patch is offered only when the server marks it available and its id differs
                // from the stored one. With "0" stored and "5" offered, the dialog shows; once "5"
                // is saved after install, it is not offered again.
                if(responseObject.isPatchAvailable() && !responseObject.getPatchId().equals(currPatchId)){
                    AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
                    dialog.setTitle(getString(R.string.Patch_Available));//弹窗标题
                    dialog.setMessage(getString(R.string.Want_to_download_patch));//弹窗内容
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Download), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {//自定义确定按钮点击事件
                            dialog.dismiss();
                            patchUrl = responseObject.getPatchUrl();
                            patchDownloader(responseObject.getPatchUrl());
                        }
                    });
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.Later), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {//自定义按钮1点击事件
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * True only on KitKat or later, where getExternalFilesDirs exists, and only if the patch file
     * is in the first external files directory. The download writes to Utils.getRootDirPath, so
     * that must be the same directory for this check to find the file.
     */
    private boolean checkPatchExist(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (new File(getExternalFilesDirs(null)[0], "patch_signed_7zip.apk")).exists();
    }

    String patchUrl = "";

    /**
     * Tinker receives only the file path here; the outcome comes back later as the MessageEvent
     * handled in onMessageEvent.
     */
    private void loadPatch(){
        if(checkPatchExist()){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                showToast(getString(R.string.Android_version_too_low));
            } else{
                showToast(getString(R.string.Patch_applying));
                File patchFile = new File(getExternalFilesDirs(null)[0], "patch_signed_7zip.apk");
                TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(), patchFile.getAbsolutePath());
            }
        } else{
            addDebugLog("Something wrong, patch file not found!");
        }
    }



    /**
     * Id of the current patch download; it is set back to 0 after a cancel or an error.
     */
    int downloadId;

    /**
     * Works as a toggle: a running download is paused, a paused one resumed, and any other status
     * starts a new download with a progress dialog. Calling it again during a download pauses it
     * rather than starting a second one.
     */
    private void patchDownloader(final String url){
        Status status = PRDownloader.getStatus(downloadId);

        debugLog("status:" + status);
        if(Status.RUNNING == status){
            PRDownloader.pause(downloadId);
        } else if(Status.PAUSED == status){
            PRDownloader.resume(downloadId);
        } else{
            final ProgressDialog progressBarDialog = new ProgressDialog(this);
            progressBarDialog.setTitle(getString(R.string.Patch_Downloading));
            progressBarDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressBarDialog.setCanceledOnTouchOutside(false);
            // The bar stays indeterminate until the downloader reports start or resume.
            progressBarDialog.setIndeterminate(true);
            // A dialog button click dismisses the dialog, so this button only hides the progress
            // while the download keeps running.
            progressBarDialog.setButton(ProgressDialog.BUTTON_POSITIVE, getString(R.string.Background), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    showToast(getString(R.string.Downloading_continue_in_background));
                }
            });
            progressBarDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    PRDownloader.cancel(downloadId);
                }
            });
            progressBarDialog.setProgress(0);
            progressBarDialog.show();
            downloadId = PRDownloader.download(url, Utils.getRootDirPath(this), "patch_signed_7zip.apk")
                    .build()
                    .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() {
                            progressBarDialog.setIndeterminate(false);

                        }
                    })
                    .setOnPauseListener(new OnPauseListener() {
                        @Override
                        public void onPause() {

                        }
                    })
                    .setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel() {
                            downloadId = 0;
                            progressBarDialog.setProgress(0);
                            progressBarDialog.dismiss();
                        }
                    })
                    .setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {
                            // Multiplying before dividing keeps integer precision: 2,500,000 of
                            // 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25. The long type
                            // keeps the product from overflowing.
                            long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                            progressBarDialog.setProgress((int) progressPercent);
                        }
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            showToast(getString(R.string.Patch_Download_Complete));
                            progressBarDialog.dismiss();
                            // A finished download goes straight to Tinker through loadPatch.
                            loadPatch();
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                            showToast(getString(R.string.Download_Error));
                            downloadId = 0;
                            progressBarDialog.setProgress(0);
                            progressBarDialog.dismiss();
                            // Removes the partial file so the next attempt starts from scratch
                            // instead of resuming a broken session.
                            deleteErrorFile(url);
                        }
                    });
        }
    }

    /**
     * Deletes the downloader's ".temp" file for the patch name, then checks again whether it
     * exists and logs whether the removal worked.
     */
    private void deleteErrorFile(final String url){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File temp = new File(getExternalFilesDirs(null)[0], "patch_signed_7zip.apk" + ".temp");
            if (temp.exists()) {
                temp.delete();
                if (temp.exists()) {
                    debugLog("Not clear");
                } else {
                    debugLog("Session clear");
                }
            }
        }else{
            showToast(getString(R.string.Android_version_too_low));
        }
    }

    private final boolean DEBUG = false;

    public void debugLog(String... msgs) {
    }


    StringBuffer debugString = new StringBuffer();


    /**
     * READ_EXTERNAL_STORAGE exists only from API 16, so older versions check the write permission
     * instead.
     */
    private boolean hasRequiredPermissions() {

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){

            int readPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            return readPermission == PackageManager.PERMISSION_GRANTED;
        }else{
            int writePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return writePermission == PackageManager.PERMISSION_GRANTED;
        }

    }

    /**
     * Every user message is also written to the Tinker log.
     */
    private void showToast(String cnt) {
        TinkerLog.i("showToast",cnt);
        Toast.makeText(this, cnt, Toast.LENGTH_SHORT).show();
    }


    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The SDK is always told; the engine only if it was started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKManager.Instance.onDestroy();
        if (isLoad) {
            mPlugin.game_plugin_onDestory();
        }
    }

    /**
     * The engine hears about the pause only after it has started. The background flag is set here
     * and cleared in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isLoad) {
            mPlugin.game_plugin_onPause();
        }
        SDKManager.Instance.onPause();
        Utils.setBackground(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLoad) {
            mPlugin.game_plugin_onResume();
        }
        SDKManager.Instance.onResume();
        Utils.setBackground(false);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        SDKManager.Instance.onRestart();
    }

    /**
     * Activity results are passed to the SDK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKManager.Instance.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Because of the register/unregister pairing, patch events arrive only between onStart and
     * onStop; an ordinary event posted while stopped is not delivered.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Activity的中onStart方法注册订阅者
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Activity的中onStop中方法解除订阅者
        EventBus.getDefault().unregister(this);
        SDKManager.Instance.onStop();
    }

    /**
     * Runs on the main thread. On success it saves the descriptor's id, which onCreate reads on
     * the next launch, and then restarts the process; without a descriptor it reports an error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        TinkerLog.i("MainActivity" , "onMessageEvent "+event.isPatchInstalled());
        if(event.isPatchInstalled()){
            if(responseObject != null) {
                UserPrefs.getInstance(this).saveString(AppConstant.PATCH_ID, responseObject.getPatchId());
                MainActivity.addDebugLog("saveString PatchId :" + responseObject.getPatchId());
                showToast(getString(R.string.Patch_Applied_Restarting_app));
                restartProcess();
            }
            else{
                showToast(getString(R.string.Something_went_wrong));
            }
        } else{
            showToast(getString(R.string.Patch_not_applied));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[]     grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKManager.Instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns true when setText completed and false if any exception was thrown along the way.
     */
    private boolean copyStringToSystem(String text){
        boolean result = false;

        try {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(text);
            result = true;
        } catch (Exception e) {
            result = false;
        }

        return result;
    }


    /**
     * Called once from initEngine. It logs the notch result, builds {"hasNotch": ...,
     * "notchRects": [...]}, and sends it to script as the APP_NOTCH command.
     */
    public void checkNotch() {

        NotchScreenManager.getInstance().getNotchInfo(MainActivity.this, new INotchScreen.NotchScreenCallback() {

            @Override

            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {

                Log.i(TAG, "Is this screen notch? " + notchScreenInfo.hasNotch);

                if (notchScreenInfo.hasNotch) {

                    for (Rect rect : notchScreenInfo.notchRects) {

                        Log.i(TAG, "notch screen Rect =  " + rect.toShortString());

                    }

                }
                JSONObject notchJson = new JSONObject();
                try {
                    notchJson.put("hasNotch", notchScreenInfo.hasNotch);
                    JSONArray rectArray = new JSONArray();
                    // Null notchRects give an empty array, so the JSON always has both keys.
                    if(notchScreenInfo.notchRects != null) {
                        for (Rect rect : notchScreenInfo.notchRects) {
                            rectArray.put(rect);

                        }
                    }
                    notchJson.put("notchRects", rectArray);
                    String jsonString = notchJson.toString();
                    ExternalUtils.sendCmd(JsCommand.APP_NOTCH, notchJson);
                    debugLog(jsonString);
                } catch ( JSONException e ) {
                    e.printStackTrace();
                }
            }

        });

    }

}
