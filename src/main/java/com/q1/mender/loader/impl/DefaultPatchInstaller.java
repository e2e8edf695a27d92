/*
 * Checks that the patch files named in a PatchInfo exist and have the expected extension, then
 * installs the resource patch and then the dex patch, each through its own loader, stopping at the
 * first non-OK code. Every call to installParsedPatch replaces the stored PatchResult. uninstall
 * later reads that result to decide whether to remove the dex patch. Only a run with no failure
 * saves the result through PatchManager and marks it succeeded.
 */
package com.q1.mender.loader.impl;

import android.content.Context;

import com.q1.mender.constant.CommonResultCode;
import com.q1.mender.entity.DexPatchResult;
import com.q1.mender.entity.PatchInfo;
import com.q1.mender.entity.PatchResult;
import com.q1.mender.entity.ResPatchResult;
import com.q1.mender.loader.IDexLoader;
import com.q1.mender.loader.IResLoader;
import com.q1.mender.loader.PatchInstaller;
import com.q1.mender.manager.PatchManager;

import java.io.File;
import java.util.Set;

public class DefaultPatchInstaller implements PatchInstaller {

    private PatchResult mPatchResult;
    private IDexLoader mDexLoader = new DexLoader();
    private IResLoader mResLoader = new ResLoader();

    /**
     * Returns the first failing code: first for a dex type whose file is missing or not named
     * .dex, then for a res type whose file is missing or not named .apk. Types absent from the set
     * are not checked, so an empty set yields CODE_OK.
     */
    private int checkPatchInfoComplete(PatchInfo patchInfo) {
        Set<String> type = patchInfo.getType();
        if (type.contains("dex")) {
            String dexPatchPath = patchInfo.getDexPatchPath();
            File file = new File(dexPatchPath);
            if (!file.exists()) {
                return CommonResultCode.CODE_PATCH_FILE_NOT_EXISTS;
            } else if (!file.getName().endsWith(".dex")) {
                return CommonResultCode.CODE_PATCH_FILE_FORMAT_WRONG;
            }
        }

        if (type.contains("res")) {
            String resPatchPath = patchInfo.getResPatchPath();
            File file = new File(resPatchPath);
            if (!file.exists()) {
                return CommonResultCode.CODE_PATCH_FILE_NOT_EXISTS;
            } else if (!file.getName().endsWith(".apk")) {
                return CommonResultCode.CODE_PATCH_FILE_FORMAT_WRONG;
            }
        }
        return CommonResultCode.CODE_OK;
    }

    private DexPatchResult installDex(Context context, String dexPatchPath) {
        DexPatchResult dexErrInfo = mDexLoader.load(context, dexPatchPath);
        // A null from the loader becomes a load-failed result, so the caller can always read a
        // code from it.
        if (dexErrInfo == null) {
            dexErrInfo = new DexPatchResult();
            dexErrInfo.setCode(CommonResultCode.CODE_DEX_PATCH_LOAD_FAILED);
        }
        return dexErrInfo;
    }

    private ResPatchResult installRes(Context context, String resPatchPath) {
        ResPatchResult resErrInfo = mResLoader.load(context, resPatchPath);
        if (resErrInfo == null) {
            resErrInfo = new ResPatchResult();
            resErrInfo.setCode(CommonResultCode.CODE_RES_PATCH_LOAD_FAILED);
        }
        return resErrInfo;
    }

    @Override
    public PatchResult installParsedPatch(Context context, PatchInfo patchInfo) {
        mPatchResult = new PatchResult();
        if (patchInfo == null) {
            mPatchResult.setCode(CommonResultCode.CODE_PATCH_INFO_NOT_EXISTS);
            return mPatchResult;
        }
        mPatchResult.setMenderId(patchInfo.getMenderId());

        //检查补丁信息是否足够，主要看资源、dex 补丁是否存在
        int checkCode = checkPatchInfoComplete(patchInfo);
        if (checkCode != CommonResultCode.CODE_OK) {
            mPatchResult.setCode(checkCode);
            return mPatchResult;
        }

        // Resources go first: a resource failure returns before any dex is installed, so the class
        // loader is left unchanged in that case.
        Set<String> type = patchInfo.getType();
        if (type.contains("res")) {
            ResPatchResult resErrInfo = installRes(context, patchInfo.getResPatchPath());
            int resErrCode = resErrInfo.getCode();
            if (resErrCode != CommonResultCode.CODE_OK) {
                mPatchResult.setCode(resErrCode);
                return mPatchResult;
            }
            mPatchResult.setResPatchResult(resErrInfo);
        }

        if (type.contains("dex")) {
            DexPatchResult dexErrInfo = installDex(context, patchInfo.getDexPatchPath());
            int dexErrCode = dexErrInfo.getCode();
            if (dexErrCode != CommonResultCode.CODE_OK) {
                mPatchResult.setCode(dexErrCode);
                return mPatchResult;
            }
            mPatchResult.setDexPatchResult(dexErrInfo);
        }
        // Saved before the version and success flag are set on the same object.
        PatchManager.getInstance(context).saveLoadedPatchResult(mPatchResult);
        mPatchResult.setPatchVersion(patchInfo.getPatchVersionCode());
        mPatchResult.setSucceed(true);
        return mPatchResult;
    }

    @Override
    public void uninstall() {
        // Returns early when nothing was installed or the last install stopped on an error, so
        // unload runs only after a full success; only the dex side is undone.
        if (mPatchResult == null || !mPatchResult.isSucceed()) {
            return;
        }
        mDexLoader.unload();
    }
}
