/*
 * Entry point for one mender id. with() returns a per-id instance, init() stores the application
 * context and checks the API level, and install() loads the parsed patch recorded by PatchManager
 * and reports the outcome through CallbackMgr. Calls must run as with, init, then install, because
 * getContext throws until init has run. Received patch files go to a PatchReceiverImpl, and
 * uninstall removes the patch through both the installer and PatchManager.
 */
package com.q1.mender.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.q1.mender.callback.CallbackMgr;
import com.q1.mender.constant.CommonResultCode;
import com.q1.mender.entity.PatchInfo;
import com.q1.mender.entity.PatchResult;
import com.q1.mender.entity.ResPatchResult;
import com.q1.mender.ex.MenderException;
import com.q1.mender.helper.ObjectCacheHelper;
import com.q1.mender.helper.ResHelper;
import com.q1.mender.loader.PatchInstaller;
import com.q1.mender.loader.impl.DefaultPatchInstaller;
import com.q1.mender.manager.PatchManager;
import com.q1.mender.receiver.PatchReceiver;
import com.q1.mender.receiver.impl.PatchReceiverImpl;
import com.q1.mender.util.LogUtils;

import java.io.File;

public class Mender {

    /**
     * The static field keeps a Context alive. init stores the application context rather than the
     * one passed in, so an Activity given to init is not held.
     */
    @SuppressLint("StaticFieldLeak")
    private static Mender sMender;

    // Mender的Id
    private String mMenderId;

    // 应用上下文
    private Context mContext;

    // Mender接受器
    private PatchReceiver mPatchReceiver;

    // Mender安装器
    private PatchInstaller mPatchInstaller;

    // 是否已经调用过install方法
    private boolean mInstalled;

    // 是否支持
    private boolean mSupport;

    // 当前补丁应用结果
    private PatchResult mPatchResult;

    private Mender(String menderId) {
        mMenderId = menderId;
        mPatchReceiver = new PatchReceiverImpl(menderId);
        mPatchInstaller = new DefaultPatchInstaller();
    }

    /**
     * Reuses the instance cached under menderId in ObjectCacheHelper, or creates one and caches
     * it. Either way, the instance becomes the current sMender.
     */
    private static void checkAndInitializeMender(String menderId) {
        Object o = ObjectCacheHelper.get(menderId);
        if (o == null) {
            sMender = new Mender(menderId);
            ObjectCacheHelper.put(menderId, sMender);
        } else {
            sMender = (Mender) o;
        }
    }

    /**
     * sMender only remembers the last id used. Switching ids, for example with("a") then with("b")
     * then with("a"), goes back to ObjectCacheHelper on each switch instead of building a new
     * instance directly.
     */
    private static Mender get(String menderId) {
        if (sMender == null || !menderId.equals(sMender.getMenderId())) {
            checkAndInitializeMender(menderId);
        }
        return sMender;
    }

    public static Mender with(String menderId) {
        return get(menderId);
    }

    public Context getContext() {
        if (mContext == null) {
            throw new MenderException("mender id [" + mMenderId + "], before using mender, you should init first");
        }
        return mContext;
    }

    public PatchResult getLoadedPatchResult(String menderId) {
        return PatchManager.getInstance(getContext()).getLoadedPatchResult(menderId);
    }

    public String getMenderId() {
        return mMenderId;
    }

    /**
     * Returns null before install, when the installed result has no resource part, or when that
     * part lacks resources or a package name.
     */
    public ResHelper getResHelper() {
        ResHelper resHelper = null;
        if (mInstalled) {
            if (mPatchResult != null) {
                ResPatchResult resPatchResult = mPatchResult.getResPatchResult();
                if (resPatchResult != null) {
                    resHelper = resPatchResult.getResHelper(getContext());
                }
            }
        } else {
            LogUtils.d("Before using mender resources hot fix, please call install first.");
        }
        return resHelper;
    }

    public Mender init(Context context) {
        this.mContext = context.getApplicationContext();
        // Below KitKat (API 19), a stored patch is not installed; install reports
        // CODE_MENDER_NOT_SUPPORTED instead.
        this.mSupport = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        return this;
    }

    public void install() {
        // Set first, so getResHelper and uninstall treat the instance as installed even when no
        // patch exists or the load fails.
        mInstalled = true;

        // Starts as an empty result for this id. When no patch is stored it stays that way, and no
        // callback is dispatched.
        mPatchResult = new PatchResult(mMenderId);
        PatchManager patchManager = PatchManager.getInstance(getContext());
        PatchInfo patchInfo = patchManager.getPatchInfo(mMenderId);
        if (patchInfo == null) {
            LogUtils.d("mMenderId：[" + mMenderId +"] current didn't have patch");
        } else if (!mSupport){
            // The success flag stays false, so the registered load callback gets onFailure with
            // this code.
            mPatchResult.setCode(CommonResultCode.CODE_MENDER_NOT_SUPPORTED);
            CallbackMgr.dispatchLoadResult(mPatchResult);
        } else {
            // Replaces the empty result with the installer's result, which getResHelper later
            // reads for the resource part.
            mPatchResult = mPatchInstaller.installParsedPatch(mContext, patchInfo);
            CallbackMgr.dispatchLoadResult(mPatchResult);
        }
    }

    public void onPatchReceived(Context context, File patchFile) {
        mPatchReceiver.onPatchReceived(context, patchFile);
    }

    public void uninstall() {
        if (mInstalled) {
            PatchManager patchManager = PatchManager.getInstance(getContext());
            PatchInfo patchInfo = patchManager.getPatchInfo(mMenderId);
            // Nothing is removed when PatchManager has no patch recorded for this id.
            if (patchInfo != null) {
                mPatchInstaller.uninstall();
                patchManager.uninstall(mMenderId);
            }
        }
    }

}
