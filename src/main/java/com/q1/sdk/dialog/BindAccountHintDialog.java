/*
 * Collects an old account name and decides which verification screen comes next. submitAccount
 * reads the field and rejects empty or checkPwd-failing input with a toast. Otherwise, if the
 * network check passes, it asks the server through ApiClient.checkBinding whether the account has
 * a bound phone. The reply goes through the shared ViewManager to the phone-code dialog, with the
 * returned mobile, or to the password dialog; a failure only shows the server message. initView
 * must run before submitAccount, because it assigns presenter and accountInput.
 */
package com.q1.sdk.dialog;

import android.text.TextUtils;
import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.entity.BindingEntity;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.network.ApiClient;
import com.q1.sdk.network.NetworkUtils;
import com.q1.sdk.service.ViewManager;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.LineEditText;

/**
 * 绑定旧账号登陆，输入页面
 */
public class BindAccountHintDialog extends BaseDialog {

    /**
     * Holds the last submitted input.
     */
    private String account;
    /**
     * Taken from ServiceLocator in initView; the skip click and the binding callback both navigate
     * through it.
     */
    private ViewManager presenter;
    private LineEditText accountInput;

    private void submitAccount() {
        // The field is written before validation, so it holds the typed text even when a toast
        // rejects it.
        account = accountInput.getText();
        if (TextUtils.isEmpty(account)) {
            showToast(ResUtils.getString(R.string.q1_enter_existing_account));
        } else if (!StringUtil.checkPwd(account)) {
            showToast(ResUtils.getString(R.string.q1_account_format_err));
        } else {
            // Each request's callback sends on the account that request checked.
            final String checked = account;
            // checkNetworkOrToast shows its own message when offline, and then no request is sent.
            if (NetworkUtils.checkNetworkOrToast()) {
                ApiClient.checkBinding(checked, new InnerCallback<BindingEntity>() {
                    @Override
                    public void onSuccess(BindingEntity data, String message) {
                        if (data.isBindMobile()) {
                            presenter.showBindPhoneCodeDialog(data.getMobile(), checked);
                        } else {
                            presenter.showBindAccountPwdDialog(checked);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        showToast(message);
                    }
                });
            }
        }
    }

    @Override
    protected void initView() {
        setTitleRes(R.string.q1_bind_account);
        setTitleCloseVisible(false);
        presenter = ServiceLocator.getViewManager();
        accountInput = findViewById(R.id.et_account);

        findViewById(R.id.btn_binding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAccount();
            }
        });

        // Skipping the binding goes straight to the welcome view without any request.
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showWelcome();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_guest_binding_hint;
    }
}
