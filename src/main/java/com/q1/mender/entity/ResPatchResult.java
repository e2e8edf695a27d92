/*
 * Holds the asset manager, resources and package name produced for a resource patch, and builds a
 * single ResHelper over them on first request.
 */
package com.q1.mender.entity;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.q1.mender.helper.ResHelper;

public class ResPatchResult extends BaseResult {

    /**
     * Together with mResources, must be set before getResHelper returns a helper.
     */
    private String mResPackageName;

    private AssetManager mAssetManager;
    private Resources mResources;
    private ResHelper mResHelper;

    public AssetManager getAssetManager() {
        return mAssetManager;
    }

    /**
     * Returns null unless the context, the resources and a non-empty package name are all present.
     * The first call that meets these conditions builds the helper, and later calls return that
     * same instance even when given a different context.
     */
    public ResHelper getResHelper(Context context) {
        ResHelper resHelper = null;
        if (context != null && mResources != null && !TextUtils.isEmpty(mResPackageName)) {
            if (mResHelper == null) {
                mResHelper = new ResHelper(context, mResources, mResPackageName);
            }
            resHelper = mResHelper;
        }
        return resHelper;
    }

    public String getResPackageName() {
        return mResPackageName;
    }

    public Resources getResources() {
        return mResources;
    }

    public void setAssetManager(AssetManager assetManager) {
        this.mAssetManager = assetManager;
    }

    public void setResPackageName(String resPackageName) {
        this.mResPackageName = resPackageName;
    }

    public void setResources(Resources resources) {
        this.mResources = resources;
    }

}
