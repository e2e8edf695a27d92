/*
 * Keeps one callback per mender id for patch loading and one for patch parsing, in two maps on a
 * single eagerly created instance, and routes results to them. Callers register through the static
 * register methods. The dispatch methods look up the result's menderId in the matching map and
 * call onSuccess or onFailure according to the result's success flag.
 */
package com.q1.mender.callback;

import android.text.TextUtils;

import com.q1.mender.entity.ParseResult;
import com.q1.mender.entity.PatchResult;

import java.util.HashMap;
import java.util.Map;

public class CallbackMgr {

    /**
     * Created when the class loads, so every static method shares the same two maps.
     */
    private static final CallbackMgr sInstance = new CallbackMgr();

    private Map<String, MenderLoadCallback> mLoadCallbacks;
    private Map<String, MenderParseCallback> mParseCallbacks;

    private CallbackMgr() {
        mLoadCallbacks = new HashMap<>();
        mParseCallbacks = new HashMap<>();
    }

    private static CallbackMgr getInstance() {
        return sInstance;
    }

    /**
     * 注册加载补丁回调
     */
    public static void registerLoadCallback(String menderId, MenderLoadCallback callback) {
        // HashMap.put replaces an earlier callback for the same menderId, so only the latest
        // registration receives results. Registering null stops delivery for that id, because the
        // lookup in dispatch then finds null.
        getInstance().getLoadCallbacks().put(menderId, callback);
    }

    public static void registerParseCallback(String menderId, MenderParseCallback callback) {
        getInstance().getParseCallbacks().put(menderId, callback);
    }

    public Map<String, MenderLoadCallback> getLoadCallbacks() {
        return mLoadCallbacks;
    }

    public Map<String, MenderParseCallback> getParseCallbacks() {
        return mParseCallbacks;
    }

    /**
     * 分发补丁加载结果回调
     */
    public static void dispatchLoadResult(PatchResult patchResult) {
        // A null result is dropped silently. So is a result with a null or empty menderId, or one
        // whose id has no registered callback.
        if(patchResult != null) {
            String menderId = patchResult.getMenderId();
            if(!TextUtils.isEmpty(menderId)) {
                MenderLoadCallback loadCallback = getInstance().getLoadCallbacks().get(menderId);
                if (loadCallback != null) {
                    // A failed result passes only its code and message. For example, a result
                    // given CODE_MENDER_NOT_SUPPORTED with the default false success flag reaches
                    // onFailure(13, message).
                    if(patchResult.isSucceed()) {
                        loadCallback.onSuccess(patchResult);
                    } else {
                        loadCallback.onFailure(patchResult.getCode(), patchResult.getMessage());
                    }
                }
            }
        }
    }

    public static void dispatchParseResult(ParseResult parseResult) {
        if(parseResult != null) {
            // Parse results are routed by the menderId the patch was received under, so failures
            // without a PatchInfo reach the callback too.
            String menderId = parseResult.getMenderId();
            if (!TextUtils.isEmpty(menderId)) {
                // Uses the same lookup and drop rules as dispatchLoadResult, but against the parse
                // map.
                MenderParseCallback parseCallback = getInstance().getParseCallbacks().get(menderId);
                if (parseCallback != null) {
                    if (parseResult.isSucceed()) {
                        parseCallback.onSuccess(parseResult);
                    } else {
                        parseCallback.onFailure(parseResult.getCode(), parseResult.getMessage());
                    }
                }
            }

        }
    }

}
