/*
 * Shown to a visitor after login, offering to bind an existing account, register, or skip to the
 * welcome screen. Register sets "isBind" to true for the registration that follows. It then opens
 * the phone login type when mobile binding is needed, and the register dialog otherwise.
 */
package com.q1.sdk.dialog;

import android.view.View;
import android.widget.Button;

import com.q1.sdk.R;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.service.ViewManager;
import com.q1.sdk.service.ConfigService;

/**
 * 游客登陆绑定提示
 */

public class VisitorLoginHintDialog extends BaseDialog {

    private ViewManager presenter;
    private Button registerButton;

    private ConfigService config;
    private boolean needBindMobile;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_visitor_login_hint;
    }

    @Override
    protected void initView() {
        setTitleRes(R.string.q1_guest_login);
        setTitleCloseVisible(false);
        presenter = ServiceLocator.getViewManager();
        registerButton = findViewById(R.id.btn_register);
        setViewClickListener(R.id.btn_binding_account, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.showBindAccount();
            }
        });
        config = ServiceLocator.getConfigService();
        // needBindMobile is captured at init, so a change while this dialog is open is not seen by
        // the register button.
        needBindMobile = config.needBindMobile();
        registerButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // AccountRegisterDialog reads this flag when registering and clears it on its back
                // button, so leaving registration by back drops the bind mark.
                SdkController.getInstance().putParam("isBind", true);
                if (needBindMobile) {
                    presenter.showLoginType(CommConstants.LOGIN_FOR_PHONE);
                } else {
                    presenter.showRegisterDialog();
                }
            }
        });

        // Cancel goes straight to the welcome screen and leaves isBind unchanged.
        setViewClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.getViewManager().showWelcome();
            }
        });
    }
}
