/*
 * Loads a dex patch from a file path and can remove it again.
 */
package com.q1.mender.loader;

import android.content.Context;

import com.q1.mender.entity.DexPatchResult;

public interface IDexLoader {

    DexPatchResult load(Context context, String dexPatchPath);

    void unload();
}
