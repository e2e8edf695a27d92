/*
 * Shown to a visitor account at payment time, offering to bind an existing account, register a new
 * one, or go on without binding. Register marks the session as a bind through the "isBind" param,
 * then opens either phone login or the register dialog. Depending on the visitor pay switch, the
 * cancel link either reports a free-pay cancel through CallbackManager and closes all dialogs, or
 * reopens the pay view with the stored "freeParams".
 */
package com.q1.sdk.dialog;

import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.constant.CommResultCode;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.service.ViewManager;
import com.q1.sdk.service.ConfigService;

/**
 * 游客支付绑定提示
 */

public class VisitorFreeHintDialog extends BaseDialog {

    private ViewManager presenter;
    private Button registerButton;

    private ConfigService config;
    private boolean needBindMobile;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_visitor_free_hint;
    }

    @Override
    protected void initView() {
        setTitleRes(R.string.q1_friendly_tips);
        setTitleCloseVisible(false);
        presenter = ServiceLocator.getViewManager();
        registerButton = findViewById(R.id.btn_register);
        setViewClickListener(R.id.btn_binding_account, new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                presenter.showBindAccount();
            }
        });
        config = ServiceLocator.getConfigService();
        // needBindMobile is read once at init, not when the button is tapped.
        needBindMobile = config.needBindMobile();
        registerButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Set before navigating, so AccountRegisterDialog.onRegisterClick sends the
                // registration as a bind.
                SdkController.getInstance().putParam("isBind", true);
                if (needBindMobile) {
                    presenter.showLoginType(CommConstants.LOGIN_FOR_PHONE);
                } else {
                    presenter.showRegisterDialog();
                }
            }
        });

        TextView cancelView = findViewById(R.id.tv_cancel);
        // Switch value 2 only relabels the link as direct payment; handleFreeParams still sends it
        // down the pay-view path.
        if (config.getVisitorPaySwitch() == 2) {
            cancelView.setText(R.string.q1_direct_payment);
        }
        cancelView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                handleFreeParams();
            }
        });
    }

    private void handleFreeParams() {
        // Value 3 cancels and every other value resumes payment. The stored params are removed
        // after use, so a second tap finds null and does nothing.
        if(config.getVisitorPaySwitch()==3) {
            CallbackManager.getInstance().dispatchFreeResult(CommResultCode.RESULT_FREE_CANCEL,"支付取消");
            onCloseClicked();
        }else{
            PayParams payParams = (PayParams) SdkController.getInstance().getParam("freeParams", null);
            if (payParams != null) {
                presenter.showPayView(payParams);
                SdkController.getInstance().removeParam("freeParams");
            }
        }
    }
}
