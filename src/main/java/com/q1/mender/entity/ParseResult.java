/*
 * Pairs the parsed PatchInfo with the menderId it was received under. Success is judged only from
 * the inherited code.
 */
package com.q1.mender.entity;

import com.q1.mender.constant.CommonResultCode;

/**
 * Outcome of parsing one received patch file, for the menderId it was received under.
 */
public class ParseResult extends BaseResult {

    private String mMenderId;
    private PatchInfo mPatchInfo;

    public String getMenderId() {
        return mMenderId;
    }

    public void setMenderId(String menderId) {
        this.mMenderId = menderId;
    }

    public PatchInfo getPatchInfo() {
        return mPatchInfo;
    }

    public void setPatchInfo(PatchInfo patchInfo) {
        this.mPatchInfo = patchInfo;
    }

    /**
     * Any code other than CODE_OK counts as failure, whatever PatchInfo holds.
     */
    public boolean isSucceed() {
        return getCode() == CommonResultCode.CODE_OK;
    }
}
