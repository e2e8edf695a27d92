/*
 * Keeps two maps keyed by mender id: patch info that callers put and remove, and results of
 * patches that loaded successfully. currentPatchInfo and currentPatchLoadedResult hand out the
 * live maps, not copies, so callers share and can change them. The results map is transient, so
 * the methods that read or remove results allow for null, and savePatchResult recreates the map
 * before storing.
 */
package com.q1.mender.service.impl;

import com.q1.mender.entity.PatchInfo;
import com.q1.mender.entity.PatchResult;
import com.q1.mender.service.PatchService;
import com.q1.mender.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/** 补丁信息的中心。 */
public class PatchServiceImpl implements PatchService {

    private Map<String, PatchInfo> mCurrentPatchInfo = new HashMap<>();

    // 生效的patch信息(成功修改好的).
    private transient Map<String, PatchResult> mCurrentPatchLoadedResults = new HashMap<>();

    @Override
    public Map<String, PatchInfo> currentPatchInfo() {
        return mCurrentPatchInfo;
    }

    @Override
    public Map<String, PatchResult> currentPatchLoadedResult() {
        // Returns null while the transient map is null, so callers of this method must check the
        // result.
        return mCurrentPatchLoadedResults;
    }

    @Override
    public PatchInfo getPatchInfo(String menderId) {
        return mCurrentPatchInfo.get(menderId);
    }

    @Override
    public PatchResult getPatchResult(String menderId) {
        // Null after the service is read back from its file, until a result is saved.
        return mCurrentPatchLoadedResults == null ? null : mCurrentPatchLoadedResults.get(menderId);
    }

    @Override
    public void put(String menderId, PatchInfo patchInfo) {
        mCurrentPatchInfo.put(menderId, patchInfo);
    }

    @Override
    public void removePatchInfo(String menderId) {
        mCurrentPatchInfo.remove(menderId);
    }

    @Override
    public void removePatchResult(String menderId) {
        if (mCurrentPatchLoadedResults != null) {
            mCurrentPatchLoadedResults.remove(menderId);
        }
    }

    @Override
    public void savePatchResult(PatchResult patchResult) {
        if (mCurrentPatchLoadedResults == null) {
            mCurrentPatchLoadedResults = new HashMap<>();
        }
        // Keyed by the result's own id, so a second result for the same id replaces the first.
        mCurrentPatchLoadedResults.put(patchResult.getMenderId(), patchResult);
        LogUtils.d("mCurrentPatchLoadedResults: " + mCurrentPatchLoadedResults.size());
    }

}
