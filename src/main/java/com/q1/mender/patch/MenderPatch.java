/*
 * Drives the hot-patch flow from the app side: a singleton built by init is configured through
 * chained setters, and then fetchPatch asks the server for the patch state of the base version and
 * mender id. Depending on the returned code, it uninstalls the current patch, downloads a patch
 * into the external cache dir, or does both. A downloaded file is handed to MenderManager for
 * parsing, and its version is saved through SpHelper. Every step reports through an internal
 * reporter that logs and forwards to an optional external PatchReporter, and all of it is skipped
 * when the lib-mender core class is absent.
 */
package com.q1.mender.patch;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.q1.common.AndroidLibrary;
import com.q1.common.http.callback.BaseResponseCallback;
import com.q1.common.http.callback.DownloadCallback;
import com.q1.mender.MenderManager;
import com.q1.mender.callback.MenderLoadCallback;
import com.q1.mender.callback.MenderParseCallback;
import com.q1.mender.entity.ParseResult;
import com.q1.mender.entity.PatchResult;
import com.q1.mender.helper.ResHelper;
import com.q1.mender.patch.entity.FetchPatchEntity;
import com.q1.mender.patch.entity.FetchResult;
import com.q1.mender.patch.entity.ReportParams;
import com.q1.mender.patch.helper.HttpHelper;
import com.q1.mender.patch.helper.SpHelper;
import com.q1.mender.patch.manager.DeviceManager;
import com.q1.mender.patch.reporter.PatchReporter;
import com.q1.mender.util.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 热更新框架入口类
 */
public class MenderPatch {
    /**
     * This is set once by getInstance, and with() returns it as is, so it is null until init has
     * run.
     */
    private static MenderPatch sInstance;
    private final Context mApplicationContext;
    /**
     * These are extra key/value conditions sent with every fetch; a repeated key replaces the
     * earlier value.
     */
    private Map<String, Object> mConditionParams = new HashMap<>();
    private PatchReporter mPatchReporter;
    private String mBaseVersion;
    private String mMenderId;
    private boolean mRestartOnScreenOff;
    private boolean mDebugMode;
    private boolean mInit;
    // 默认的补丁汇报接口，打印日志并转发给外部设置的汇报器
    private PatchReporter mDefaultPatchReporter = new PatchReporter() {
        @Override
        public void onDownloadFailed(ReportParams params) {
            LogUtils.d("onDownloadFailed: ");
            // mPatchReporter is read at each event, so a reporter set after init still gets later
            // reports.
            if (mPatchReporter != null) {
                mPatchReporter.onDownloadFailed(params);
            }
        }

        @Override
        public void onDownloadSucceed(ReportParams params) {
            LogUtils.d("onDownloadSucceed: ");
            if (mPatchReporter != null) {
                mPatchReporter.onDownloadSucceed(params);
            }
        }

        @Override
        public void onInstallFailed(ReportParams params) {
            LogUtils.d("onInstallFailed: ");
            if (mPatchReporter != null) {
                mPatchReporter.onInstallFailed(params);
            }
        }

        @Override
        public void onInstallSucceed(ReportParams params) {
            LogUtils.d("onInstallSucceed: ");
            if (mPatchReporter != null) {
                mPatchReporter.onInstallSucceed(params);
            }
        }

        @Override
        public void onParseFailed(ReportParams params) {
            LogUtils.d("onParseFailed: ");
            if (mPatchReporter != null) {
                mPatchReporter.onParseFailed(params);
            }
        }

        @Override
        public void onParseSucceed(ReportParams params) {
            LogUtils.d("onParseSucceed: ");
            if (mPatchReporter != null) {
                mPatchReporter.onParseSucceed(params);
            }
        }

        @Override
        public void onUpdateCheck(ReportParams params) {
            LogUtils.d("onUpdateCheck: ");
            if (mPatchReporter != null) {
                mPatchReporter.onUpdateCheck(params);
            }
        }

    };


    private MenderPatch(Context context) {
        mApplicationContext = context;
        SpHelper.init(context);
        // 判断是否集成lib-mender模块，集成了才做相关热更新操作
        try {
            // Only the presence of the core class is checked, and only once; mInit then gates
            // fetchPatch, initMender and onPatchReceived.
            Class.forName("com.q1.mender.core.Mender");
            mInit = true;
        } catch (ClassNotFoundException e) {
            LogUtils.d("【未集成mender】");
            mInit = false;
        }
    }

    /**
     * 下载并解析热更新补丁
     */
    private void downloadAndParsePatch(final FetchResult fetchResult) {
        final String filePath = fetchResult.getFilePath();
        String fileName = HttpHelper.getFileNameByUrl(filePath);
        // The patch downloads into the app's external cache dir under a name taken from the URL,
        // and the same File object is parsed on success.
        final File file = new File(mApplicationContext.getExternalCacheDir(), fileName);
        HttpHelper.downloadPatch(filePath, file.getAbsolutePath(), new DownloadCallback() {
            @Override
            public void onFailure(Throwable ex) {
                ReportParams reportParams = new ReportParams();
                reportParams.menderId = mMenderId;
                mDefaultPatchReporter.onDownloadFailed(reportParams);
            }

            @Override
            public void onProgressUpdate(int percent) {
            }

            @Override
            public void onSuccess() {
                ReportParams reportParams = new ReportParams();
                reportParams.menderId = mMenderId;
                mDefaultPatchReporter.onDownloadSucceed(reportParams);
                // Parsing starts only after a successful download; a failed download is reported
                // and the flow stops there.
                parsePatch(file);
            }
        });
    }

    /**
     * 拉取最新的补丁版本，这一步自动根据补丁类型下载补丁或者卸载补丁
     */
    private void fetch() {
        String uuid = new DeviceManager().getUuid(mApplicationContext);
        // Sends the debug flag, device uuid, mender id, base version and condition map; a failure
        // reports onUpdateCheck with the failure code.
        HttpHelper.fetch(mDebugMode, uuid, mMenderId, mBaseVersion, mConditionParams, new BaseResponseCallback<FetchPatchEntity>() {
            @Override
            public void onFailure(int errorCode, Throwable ex) {
                ReportParams reportParams = new ReportParams();
                reportParams.menderId = mMenderId;
                reportParams.code = errorCode;
                mDefaultPatchReporter.onUpdateCheck(reportParams);
            }

            @Override
            public void onSuccess(FetchPatchEntity fetchPatchEntity) {
                // The fetch result is acted on before the update check is reported, so any
                // uninstall or download starts first.
                handleFetchResult(fetchPatchEntity);
                ReportParams reportParams = new ReportParams();
                reportParams.menderId = mMenderId;
                // On success, the code reported is the entity's error code, the same value that
                // chose the branch in handleFetchResult.
                reportParams.code = fetchPatchEntity.getErrorCode();
                mDefaultPatchReporter.onUpdateCheck(reportParams);
            }
        });
    }

    /**
     * 检测补丁更新
     */
    private void fetchPatchUpdateInternal() {
        fetch();
    }

    /**
     * 获得当前实例
     */
    private static MenderPatch getInstance(Context context) {
        if (null == sInstance) {
            synchronized (MenderPatch.class) {
                if (null == sInstance) {
                    sInstance = new MenderPatch(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * 根据从服务器拉取的结果决定下一步操作
     */
    private void handleFetchResult(FetchPatchEntity fetchPatchEntity) {
        final FetchResult fetchResult = fetchPatchEntity.getResult();
        // Code 1000 only uninstalls, 1001 downloads, and 1002 uninstalls and then downloads; any
        // other code leaves the current patch as it is.
        switch (fetchPatchEntity.getErrorCode()) {
            case 1000:
                uninstall();
                break;
            case 1001:// 有补丁
                downloadAndParsePatch(fetchResult);
                break;
            case 1002:// 有新补丁
                // Uninstall runs first, so the old patch is removed and the saved version reset to
                // 0 before the new one arrives.
                uninstall();
                downloadAndParsePatch(fetchResult);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化引用，library依赖和热更新模块初始化
     */
    public static MenderPatch init(Context context) {
        // AndroidLibrary is initialised with the given context on every call, but the singleton is
        // only built once, with the application context.
        Context appContext = context.getApplicationContext();
        new AndroidLibrary.Builder().build().init(context);
        return getInstance(appContext);
    }

    /**
     * 初始化mender模块
     */
    private void initMender() {
        // This runs on every menderId call; without lib-mender it does nothing, and install
        // results are reported only through these callbacks.
        if (mInit) {
            MenderManager.init(mApplicationContext, mMenderId, new MenderLoadCallback() {
                @Override
                public void onFailure(int failureCode, String resultMsg) {
                    ReportParams reportParams = new ReportParams();
                    reportParams.menderId = mMenderId;
                    reportParams.code = failureCode;
                    mDefaultPatchReporter.onInstallFailed(reportParams);
                }

                @Override
                public void onSuccess(PatchResult patchResult) {
                    ReportParams reportParams = new ReportParams();
                    // The success report takes its id from the PatchResult, while the failure
                    // report uses mMenderId.
                    reportParams.menderId = patchResult.getMenderId();
                    reportParams.code = patchResult.getCode();
                    mDefaultPatchReporter.onInstallSucceed(reportParams);
                }
            });
        }
    }

    /**
     * 补丁接收接口，用于收到补丁文件解析和分发
     */
    public static void onPatchReceived(Context context, String menderId, File patchFile, MenderParseCallback parseCallback) {
        // This relies on init having run, since with() is null before that; without lib-mender the
        // file is ignored and the callback is never called.
        if (MenderPatch.with().isInit()) {
            MenderManager.onPatchReceived(context, menderId, patchFile, parseCallback);
        }
    }

    /**
     * 解析补丁，并将补丁中的资源释放到资源目录
     */
    private void parsePatch(File patchFile) {
        // There is no mInit check here, because this is reached only through fetchPatch, which
        // already requires it.
        MenderManager.onPatchReceived(mApplicationContext, mMenderId, patchFile, new MenderParseCallback() {

            @Override
            public void onFailure(int failureCode, String resultMsg) {
                ReportParams reportParams = new ReportParams();
                reportParams.menderId = mMenderId;
                reportParams.code = failureCode;
                mDefaultPatchReporter.onParseFailed(reportParams);
            }

            @Override
            public void onSuccess(ParseResult parseResult) {
                int patchVersionCode = parseResult.getPatchInfo().getPatchVersionCode();
                // The saved version comes from the parsed PatchInfo and is reset to 0 by
                // uninstall.
                SpHelper.savePatchVersion(patchVersionCode);
                restartApplicationIfNeed();
                ReportParams reportParams = new ReportParams();
                reportParams.menderId = mMenderId;
                reportParams.code = parseResult.getCode();
                mDefaultPatchReporter.onParseSucceed(reportParams);
            }
        });
    }

    /**
     * 重启应用，目前未做任何操作
     */
    private void restartApplicationIfNeed() {
        if (!mRestartOnScreenOff) {
        }
    }

    /**
     * 卸载补丁
     */
    private void uninstall() {
        // This uses the current mMenderId, so the id must be set before a fetch can trigger it.
        MenderManager.uninstall(mMenderId);
        SpHelper.savePatchVersion(0);
    }

    /**
     * 获得当前实例
     */
    public static MenderPatch with() {
        return sInstance;
    }

    /**
     * 设置条件参数
     */
    public MenderPatch addCondition(String key, Object value) {
        // Conditions accumulate across calls and are read when fetch builds its request.
        mConditionParams.put(key, value);
        return this;
    }

    /**
     * 设置基线版本，必须设置
     */
    public MenderPatch baseVersion(String baseVersion) {
        mBaseVersion = baseVersion;
        return this;
    }

    /**
     * 设置是否调试模式，默认为false
     */
    public MenderPatch debug(boolean debug) {
        // This is passed to every fetch request and is false unless set.
        mDebugMode = debug;
        return this;
    }

    /**
     * 获取补丁接口，调用这个接口去服务端获取最新的补丁，并根据接口返回的结果对补丁进行下载和解析
     */
    public void fetchPatch() {
        // Both the base version and the mender id must be non-empty; otherwise only an error is
        // logged and no request is made.
        if (mInit) {
            if (TextUtils.isEmpty(mBaseVersion)) {
                LogUtils.e("You must set base version");
            } else if (TextUtils.isEmpty(mMenderId)) {
                LogUtils.e("You must set base menderId");
            } else {
                fetchPatchUpdateInternal();
            }
        }
    }

    /**
     * 获取mender模块id
     */
    public String getMenderId() {
        return mMenderId;
    }

    /**
     * 获取包名
     */
    public String getPackageName() {
        return mApplicationContext.getPackageName();
    }

    /**
     * 获取资源处理类
     */
    public ResHelper getResHelper() {
        // The lookup uses the current mMenderId, so it follows the last id set.
        return MenderManager.getResHelper(mMenderId);
    }

    /**
     * 获得资源对象
     */
    public Resources getResources() {
        return mApplicationContext.getResources();
    }

    /**
     * 获取mender模块集成状态
     */
    public boolean isInit() {
        return mInit;
    }

    /**
     * 设置要修复热修复模块的模块号
     */
    public MenderPatch menderId(String menderId) {
        // Setting the id immediately runs initMender with it, so init must come first; calling
        // this again re-runs the mender setup with the new id.
        mMenderId = menderId;
        initMender();
        return this;
    }

    /**
     * 汇报器，用于对下载、解析、安装的结果进行汇报
     */
    public MenderPatch patchReporter(PatchReporter patchReporter) {
        // This may be null, and the internal reporter then only logs.
        mPatchReporter = patchReporter;
        return this;
    }

    /**
     * 设置是否在锁屏的时机重启，默认为否
     */
    public MenderPatch setPatchRestartOnScreenOff(boolean restartOnScreenOff) {
        mRestartOnScreenOff = restartOnScreenOff;
        return this;
    }
}
