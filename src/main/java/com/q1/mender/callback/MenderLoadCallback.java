/*
 * Receives, through CallbackMgr, the outcome of MenderManager.init loading a parsed patch.
 */
package com.q1.mender.callback;

import com.q1.mender.entity.PatchResult;

/**
 * 补丁加载结果回调
 */
public interface MenderLoadCallback {

    void onSuccess(PatchResult patchResult);

    void onFailure(int failureCode, String resultMsg);
}
