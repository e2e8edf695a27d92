/*
 * Entry point for a patch file that has arrived, given a context to process it.
 */
package com.q1.mender.receiver;

import android.content.Context;

import java.io.File;

/**
 * 补丁接收器
 */
public interface PatchReceiver {

    void onPatchReceived(Context context, File patchFile);
}
