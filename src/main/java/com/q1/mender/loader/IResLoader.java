/*
 * Loads a resource patch from a path. Unlike IDexLoader, it has no unload.
 */
package com.q1.mender.loader;

import android.content.Context;

import com.q1.mender.entity.ResPatchResult;

public interface IResLoader {

    ResPatchResult load(Context context, String resPatchPath);
}
