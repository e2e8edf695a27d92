/*
 * Keeps the record of parsed patches and their load results in one PatchService object, which is
 * serialized whole to a .menderInfo file in the mender cache dir. The single instance reads that
 * object back once, when it is built. Reads and saves then go to the in-memory object, and only
 * saveParsedPatchInfo and uninstall write it back out.
 */
package com.q1.mender.manager;

import android.content.Context;
import android.text.TextUtils;

import com.q1.common.util.FileUtils;
import com.q1.mender.entity.PatchInfo;
import com.q1.mender.entity.PatchResult;
import com.q1.mender.service.PatchService;
import com.q1.mender.service.impl.PatchServiceImpl;
import com.q1.mender.util.LogUtils;
import com.q1.mender.util.MenderFileUtils;

import java.io.File;
import java.util.Map;

public class PatchManager {
    private static volatile PatchManager sInstance;
    PatchService mPatchService;
    private Context mContext;

    private PatchManager(Context context) {
        mContext = context;
        // The cache file is created if missing before the read, and a null read result falls back
        // to a new PatchServiceImpl.
        mPatchService = MenderFileUtils.readObjectFromFile(getMenderCacheFile(context));
        if (null == mPatchService) {
            mPatchService = new PatchServiceImpl();
        }
    }

    /**
     * commit exist patch infos
     */
    private void commit() {
        File menderCacheFile = getMenderCacheFile(mContext);

        MenderFileUtils.writeObject2File(mPatchService, menderCacheFile);
    }


    /**
     * The instance is built once, with the first context passed in, and later contexts are
     * ignored.
     */
    public static PatchManager getInstance(Context context) {
        if (null == sInstance) {
            synchronized (PatchManager.class) {
                if (null == sInstance) {
                    sInstance = new PatchManager(context);
                }
            }
        }

        return sInstance;
    }


    private File getMenderCacheFile(Context context) {
        File menderCacheDir = MenderFileUtils.getMenderCacheDir(context);
        File menderCacheFile = new File(menderCacheDir, ".menderInfo");
        MenderFileUtils.createFileIfNotExist(menderCacheFile);

        return menderCacheFile;
    }


    public Map<String, PatchInfo> currentPatchInfo() {
        return mPatchService.currentPatchInfo();
    }


    public PatchResult getLoadedPatchResult(String menderId) {
        return mPatchService.getPatchResult(menderId);
    }


    public PatchInfo getPatchInfo(String menderId) {
        return mPatchService.getPatchInfo(menderId);
    }


    public void saveLoadedPatchResult(PatchResult patchResult) {
        // This does not commit, so the result stays in memory until a later save or uninstall
        // writes the service out.
        mPatchService.savePatchResult(patchResult);
    }


    public void saveParsedPatchInfo(PatchInfo patchInfo) {
        mPatchService.put(patchInfo.getMenderId(), patchInfo);
        commit();
    }


    public void uninstall(String menderId) {
        PatchInfo patchInfo = getPatchInfo(menderId);
        if (null != patchInfo) {
            mPatchService.removePatchInfo(menderId);
            mPatchService.removePatchResult(menderId);
            // Records are removed and written out before the directory is deleted, so the file no
            // longer lists the patch even if the deletion fails; an unknown menderId does nothing.
            commit();
            String basePatchDir = patchInfo.getBasePatchDir();
            if (!TextUtils.isEmpty(basePatchDir)) {
                LogUtils.d("uninstall " + menderId + ", result: " + FileUtils.deleteDir(new File(basePatchDir)));
            }
        }
    }
}
