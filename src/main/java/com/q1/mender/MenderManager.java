/*
 * Each call that reports a result first registers the caller's callback with CallbackMgr under
 * menderId, then asks Mender.with(menderId) to do the work, so the outcome belongs to that id.
 * init loads an already parsed patch. onPatchReceived parses a new file. uninstall and
 * getResHelper go straight to that id's Mender.
 */
package com.q1.mender;

import android.content.Context;

import com.q1.mender.callback.CallbackMgr;
import com.q1.mender.callback.MenderLoadCallback;
import com.q1.mender.callback.MenderParseCallback;
import com.q1.mender.core.Mender;
import com.q1.mender.helper.ResHelper;

import java.io.File;

/**
 * Static entry of the mender module: registers the caller's callbacks under its menderId and hands
 * the work to that id's Mender.
 */
public class MenderManager {

    /**
     * 加载已解析的补丁，结果通过回调返回
     */
    public static void init(Context context, String menderId, MenderLoadCallback loadCallback) {
        // Registration comes first so that the callback is already known to CallbackMgr when the
        // install started on the next line reports through it.
        CallbackMgr.registerLoadCallback(menderId, loadCallback);
        Mender.with(menderId).init(context).install();
    }

    /**
     * 解析收到的补丁文件，结果通过回调返回
     */
    public static void onPatchReceived(Context context, String menderId, File patchFile, MenderParseCallback parseCallback) {
        CallbackMgr.registerParseCallback(menderId, parseCallback);
        // init(context) runs again on every received patch.
        Mender.with(menderId).init(context).onPatchReceived(context, patchFile);
    }

    public static void uninstall(String menderId) {
        Mender.with(menderId).uninstall();
    }

    public static ResHelper getResHelper(String menderId) {
        return Mender.with(menderId).getResHelper();
    }
}
