/*
 * Receives a downloaded patch file for one mender id and sends it on for parsing. A missing file,
 * or a name without an .apk ending, is reported at once through CallbackMgr on the caller's
 * thread. Otherwise a ParserRequest carrying a new ParseResult is queued on the shared background
 * thread, which dispatches the outcome later.
 */
package com.q1.mender.receiver.impl;

import android.content.Context;

import com.q1.mender.callback.CallbackMgr;
import com.q1.mender.constant.CommonResultCode;
import com.q1.mender.entity.ParseResult;
import com.q1.mender.receiver.PatchReceiver;
import com.q1.mender.request.ParserRequest;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 下载之后接收的补丁并处理到 PatchManager 的内存中
 */
public class PatchReceiverImpl implements PatchReceiver {
    // One thread for all receivers: parses must not overlap, as each writes the same temp file.
    private static final Executor sExecutor = Executors.newSingleThreadExecutor();
    /**
     * Set on every ParseResult, so each result names the instance that received the file.
     */
    private final String mMenderId;

    public PatchReceiverImpl(String menderId) {
        mMenderId = menderId;
    }

    private int checkPatch(File patchFile) {
        if (patchFile == null || !patchFile.exists()) {
            return CommonResultCode.CODE_PATCH_FILE_NOT_EXISTS;
        }

        // Only the name is checked here; the contents are checked when the file is decrypted and
        // parsed.
        if (!patchFile.getName().endsWith(".apk")) {
            return CommonResultCode.CODE_PATCH_FILE_FORMAT_WRONG;
        }

        return CommonResultCode.CODE_OK;
    }

    @Override
    public void onPatchReceived(Context context, File patchFile) {
        int code = checkPatch(patchFile);
        ParseResult result = new ParseResult();
        result.setMenderId(mMenderId);

        if (code != CommonResultCode.CODE_OK) {
            result.setCode(code);
            CallbackMgr.dispatchParseResult(result);
            return;
        }

        // 传给子线程解析
        sExecutor.execute(new ParserRequest(context, patchFile, result));
    }
}
