/*
 * Outcome of installing a patch for one mender id, with optional dex and resource sub-results.
 * Code and message come from BaseResult, and CallbackMgr chooses onSuccess or onFailure from the
 * success flag.
 */
package com.q1.mender.entity;

public class PatchResult extends BaseResult {

    private String mMenderId;
    /**
     * Starts false, so a result counts as failed until setSucceed(true) is called.
     */
    private boolean mSucceed = false;
    private int mPatchVersion;
    private DexPatchResult mDexPatchResult;
    private ResPatchResult mResPatchResult;

    /**
     * Leaves menderId null, and CallbackMgr drops such a result until setMenderId is called.
     */
    public PatchResult() {

    }

    public PatchResult(String menderId) {
        mMenderId = menderId;
    }

    public DexPatchResult getDexPatchResult() {
        return mDexPatchResult;
    }

    public String getMenderId() {
        return mMenderId;
    }

    public int getPatchVersion() {
        return mPatchVersion;
    }

    public ResPatchResult getResPatchResult() {
        return mResPatchResult;
    }

    public boolean isSucceed() {
        return mSucceed;
    }

    public void setDexPatchResult(DexPatchResult dexPatchResult) {
        this.mDexPatchResult = dexPatchResult;
    }

    public void setMenderId(String menderId) {
        this.mMenderId = menderId;
    }

    public void setPatchVersion(int patchVersion) {
        this.mPatchVersion = patchVersion;
    }

    public void setResPatchResult(ResPatchResult resPatchResult) {
        this.mResPatchResult = resPatchResult;
    }

    public void setSucceed(boolean succeed) {
        this.mSucceed = succeed;
    }

}
