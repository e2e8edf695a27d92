/*
 * Builds a separate Resources object over the patch archive: a new AssetManager is created, the
 * archive path is added to it by reflection, and then the archive's package name is read. Any
 * failure is reported only through the result code.
 */
package com.q1.mender.loader.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.q1.mender.constant.CommonResultCode;
import com.q1.mender.entity.ResPatchResult;
import com.q1.mender.helper.Reflector;
import com.q1.mender.loader.IResLoader;
import com.q1.mender.util.LogUtils;

public class ResLoader implements IResLoader {

    @Override
    public ResPatchResult load(Context appContext, String resPatchPath) {

        ResPatchResult result = new ResPatchResult();
        try {
            // The new AssetManager holds only the patch archive; display metrics and configuration
            // come from the app's current resources.
            AssetManager assetManager = AssetManager.class.newInstance();
            Reflector.with(assetManager).method("addAssetPath", String.class).call(resPatchPath);
            Resources currentResources = appContext.getResources();
            Resources resources = new Resources(assetManager, currentResources.getDisplayMetrics(), currentResources.getConfiguration());
            result.setResources(resources);
            result.setAssetManager(assetManager);
            result.setCode(CommonResultCode.CODE_OK);

            PackageInfo packageInfo = appContext.getPackageManager().getPackageArchiveInfo(resPatchPath, PackageManager.GET_ACTIVITIES);
            // The Resources and AssetManager are already set on the result, but a null package
            // info overwrites the OK code, so DefaultPatchInstaller treats the whole resource
            // patch as failed.
            if (packageInfo == null) {
                result.setCode(CommonResultCode.CODE_RES_GET_PACKAGE_FAILED);
            } else {
                String resPackageName = packageInfo.applicationInfo.packageName;
                result.setResPackageName(resPackageName);
                result.setCode(CommonResultCode.CODE_OK);
                LogUtils.d("Res load successful");
            }
        } catch (Exception e) {
            // Any exception from reflection or construction gives a load-failed code; values set
            // on the result before the throw stay on it.
            result.setCode(CommonResultCode.CODE_RES_PATCH_LOAD_FAILED);
        }
        return result;
    }
}
