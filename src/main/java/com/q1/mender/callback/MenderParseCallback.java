/*
 * Registered by MenderManager.onPatchReceived to get the outcome of parsing the received file.
 */
package com.q1.mender.callback;

import com.q1.mender.entity.ParseResult;

/**
 * 补丁解析结果回调
 */
public interface MenderParseCallback {

    void onSuccess(ParseResult parseResult);

    void onFailure(int failureCode, String resultMsg);
}
