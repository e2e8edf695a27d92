/*
 * Shows a settings dialog whose single row opens a web link, built by appending the user's token
 * to the settings URL from config. The title view's back button returns through onBackClicked.
 */
package com.q1.sdk.dialog;

import android.view.View;
import android.widget.RelativeLayout;

import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;
import com.q1.sdk.manager.ServiceLocator;

public class SettingDialog extends BaseDialog {
    private RelativeLayout settingLayout;

    @Override
    protected void initView() {
        setupWindow();
        setTitleCloseVisible(true);
        setTitleBarVisible(false);
        setTitleRes(R.string.q1_setting);

        if (getTitleView() != null) {
            getTitleView().setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked();
                }
            });
        }

        settingLayout = findViewById(R.id.rl_setting);
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is concatenated directly onto the configured URL with no separator or
                // encoding, so the URL from config has to end where the token belongs.
                String url =
                        ServiceLocator.getConfigService().getSettingUrl()
                                + ServiceLocator.getUserService().getToken();
                Q1PlatformSDK.openLink(url, true);
            }
        });

        // 拦截根布局的点击事件
        findViewById(R.id.ly_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_setting;
    }
}
