/*
 * Shows the terms-of-service dialog with up to three rows, each of which opens a document through
 * DialogManager.openLink with a fixed index. The first row's label is built from the configured
 * user-agreement name. Rows and their indicators are made visible only when the config enables the
 * privacy policy, and the child-policy row also needs its own flag. Click listeners are attached
 * to all three rows whatever their visibility.
 */
package com.q1.sdk.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.service.DialogManager;
import com.q1.sdk.service.ConfigService;
import com.q1.sdk.utils.ResUtils;

public class TermsServiceDialog extends BaseDialog {
    private ConfigService config;
    private DialogManager presenter;
    private RelativeLayout privacyLayout;
    private RelativeLayout bcPrivacyLayout;
    private RelativeLayout childLayout;

    private View privacyIndicator;
    private View bcPrivacyIndicator;
    private View childIndicator;

    private TextView bcPrivacyText;

    @Override
    protected void initView() {
        config = ServiceLocator.getConfigService();
        presenter = ServiceLocator.getViewManager();

        setupWindow();
        setTitleCloseVisible(true);
        setTitleBarVisible(false);
        setTitleRes(R.string.q1_terms_service);

        if (getTitleView() != null) {
            getTitleView().setOnBackClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackClicked();
                        }
                    }
            );
        }

        bcPrivacyLayout = findViewById(R.id.rl_bc_privacy_policy);
        privacyLayout = findViewById(R.id.rl_privacy_policy);
        childLayout = findViewById(R.id.rl_child_policy);
        bcPrivacyIndicator = findViewById(R.id.view_bc_privacy_policy);
        privacyIndicator = findViewById(R.id.view_privacy_policy);
        childIndicator = findViewById(R.id.view_child);
        bcPrivacyText = findViewById(R.id.tv_bc_privacy_policy);
        // The label resource is a format string that receives the user-agreement name from config.
        bcPrivacyText.setText(String.format(ResUtils.getString(R.string.q1_bc_privacy_policy), config.getUserAgreementName()));
        // When the privacy policy is off, nothing here changes visibility, so the rows keep
        // whatever the layout declares.
        if (config.isPrivacyPolicy()) {
            bcPrivacyLayout.setVisibility(View.VISIBLE);
            privacyLayout.setVisibility(View.VISIBLE);
            bcPrivacyIndicator.setVisibility(View.VISIBLE);
            privacyIndicator.setVisibility(View.VISIBLE);
            // Nested check: with the child flag on but the privacy policy off, this branch is
            // never reached and the child row stays as inflated.
            if (config.isChildPolicyEnabled()) {
                childLayout.setVisibility(View.VISIBLE);
                childIndicator.setVisibility(View.VISIBLE);
            }
        }

        bcPrivacyLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is all that tells openLink which link to open; the three rows
                        // use 0, 1 and 3.
                        presenter.openLink(0);
                    }
                }
        );

        privacyLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.openLink(1);
                    }
                }
        );

        childLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.openLink(3);
                    }
                }
        );

        // The empty listener makes the root clickable, so taps on it are consumed there.
        findViewById(R.id.ly_root).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 拦截根布局的点击事件
                    }
                }
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_terms_service;
    }
}
