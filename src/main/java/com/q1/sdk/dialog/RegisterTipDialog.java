/*
 * Asks the user to confirm a change of flow, in one of two modes chosen by type. Mode 1 offers
 * one-key login and routes to the login flow. Any other type offers phone login without
 * registration and opens that login type. Confirming stores account as the "account" parameter on
 * SdkController and dismisses every popup before routing. Cancelling closes only this dialog and
 * removes that parameter.
 */
package com.q1.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.manager.DialogManager;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.service.ViewManager;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;

public class RegisterTipDialog extends BaseTitleDialog {


    /**
     * 1 selects the login texts and routeLoginFlow; every other value selects the register texts
     * and phone login.
     */
    private int type;
    private Button cancelButton;
    private Button okButton;
    private TextView tipText;
    private ViewManager presenter;
    private String account;

    public RegisterTipDialog(int type, String account) {
        this.type = type;
        this.account = account;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_register_tip;
    }

    @Override
    protected void initView() {
        presenter = ServiceLocator.getViewManager();
        tipText = findViewById(R.id.tv_tip);
        cancelButton = findViewById(R.id.btn_cancal);
        okButton = findViewById(R.id.btn_ok);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                SdkController.getInstance().removeParam("account");
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parameter is stored before dismissing and routing, so it is already set when
                // routeLoginFlow or showLoginType runs.
                SdkController.getInstance().putParam("account", account);
                DialogManager.getInstance().dismissAllPopups();
                Q1LogUtils.d("OnClick type:+" + type);
                if (type == 1) {
                    presenter.routeLoginFlow();
                } else {
                    presenter.showLoginType(CommConstants.LOGIN_FOR_PHONE);
                }
            }
        });
        // The texts are set last because the setters write into the views found above; calling
        // them earlier would hit null fields.
        if (type == 1) {
            showLoginButtons();
        } else {
            showRegisterButtons();
        }
    }

    private void showRegisterButtons() {
        setCancelText(ResUtils.getString(R.string.q1_continu_register));
        setOkText(ResUtils.getString(R.string.phone_login_no_registration));
        setTipText(ResUtils.getString(R.string.q1_phone_login_without_registration));
    }

    private void showLoginButtons() {
        setCancelText(ResUtils.getString(R.string.q1_stay_on_page));
        setOkText(ResUtils.getString(R.string.q1_go_onekey_login));
        setTipText(ResUtils.getString(R.string.q1_machine_phone_login_without_registration));
    }

    /**
     * These setters need initView to have assigned the button and text fields first.
     */
    private void setCancelText(String s) {
        cancelButton.setText(s);
    }

    private void setOkText(String text) {
        okButton.setText(text);
    }

    private void setTipText(String text) {
        tipText.setText(text);
    }
}
