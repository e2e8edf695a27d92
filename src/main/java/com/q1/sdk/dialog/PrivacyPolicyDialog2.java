/*
 * Shows the privacy policy with no title close button, so the user has to choose agree or refuse.
 * Agreeing closes the dialog, saves the consent, sets the advertiser privacy status to 1 and asks
 * for storage permission, then continues into the login flow. Refusing exits the app. Both
 * services are looked up from ServiceLocator in initView and are used later by the click handlers.
 */
package com.q1.sdk.dialog;

import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.callback.PermissionCallback;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.service.DeviceInfo;
import com.q1.sdk.service.ViewManager;
import com.q1.sdk.utils.Q1SpUtils;

public class PrivacyPolicyDialog2 extends BaseDialog {

    private ViewManager presenter;
    private DeviceInfo deviceInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_privacy_policy;
    }

    @Override
    protected void initView() {
        setTitleRes(R.string.q1_user_agreement_privacy_policy);
        setTitleCloseVisible(false);
        presenter = ServiceLocator.getViewManager();
        deviceInfo = ServiceLocator.getDeviceManager();

        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
                // Consent is saved before the permission request, so it stays recorded whatever
                // the user answers.
                Q1SpUtils.saveAgreePrivacyPolicy(true);
                com.q1.sdk.Advertiser.getInstance().setPrivacyStatus(1);
                // All three outcomes call routeLoginFlow, so a denial, even a permanent one, does
                // not stop login.
                SdkController.getInstance().requestSdcardPermission(new PermissionCallback() {
                    @Override
                    public void onPermissionGranted(String permission) {
                        presenter.routeLoginFlow();
                    }

                    @Override
                    public void onPermissionDenied(String permission) {
                        presenter.routeLoginFlow();
                    }

                    @Override
                    public void onPermissionDeniedPermanently(String permission) {
                        presenter.routeLoginFlow();
                    }
                });
            }
        });

        findViewById(R.id.btn_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //点击退出游戏，直接关闭app
                deviceInfo.exitApp();
            }
        });

    }
}
