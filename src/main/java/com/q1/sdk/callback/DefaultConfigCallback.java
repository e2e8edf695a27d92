/*
 * Applies a fetched ConfigEntity. It keeps the entity for getCurrentConfig, saves whether an
 * update check is needed, hands the entity to the config service, and then shows or destroys the
 * float ball. Failure is ignored, and a null entity changes nothing.
 */
package com.q1.sdk.callback;

import android.app.Activity;

import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.entity.ConfigEntity;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;

public class DefaultConfigCallback implements InnerCallback<ConfigEntity> {
    private Activity mActivity;
    private ConfigEntity mCurrentConfig;

    public ConfigEntity getCurrentConfig() {
        return mCurrentConfig;
    }

    public DefaultConfigCallback() {
        // The Activity is captured at construction, so SdkController must already hold it.
        mActivity = SdkController.getInstance().getActivity();
    }

    @Override
    public void onFailure(int errorCode, String msg) {

    }

    @Override
    public void onSuccess(ConfigEntity data, String msg) {

        if (data != null) {
            mCurrentConfig = data;
            Q1SpUtils.saveNeedMender(data.getIsCheckUpdate() == 1);
            ServiceLocator.getConfigService().setConfig(data);
            Q1LogUtils.d("getConfig："+data.toString());

            // The ball is shown only when the user-center flag is 1 and the entrance value is
            // above 0. Showing is posted to the UI thread, while destroying runs on the current
            // thread.
            if (data.getIsUserCenterFeature()==1 && data.getUserCenterEntrance() > 0) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServiceLocator.getFloatBallManager().showFloatBall();
                    }
                });
            } else {
                ServiceLocator.getFloatBallManager().destroyFloatBall();
            }
        }
    }

}
