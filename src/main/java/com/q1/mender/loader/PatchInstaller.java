/*
 * Installs an already parsed PatchInfo, returns the PatchResult, and can reverse it.
 */
package com.q1.mender.loader;

import android.content.Context;

import com.q1.mender.entity.PatchInfo;
import com.q1.mender.entity.PatchResult;

/**
 * 补丁安装器
 */
public interface PatchInstaller {

    PatchResult installParsedPatch(Context context, PatchInfo patchInfo);

    void uninstall();
}
