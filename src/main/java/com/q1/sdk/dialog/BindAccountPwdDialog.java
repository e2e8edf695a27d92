/*
 * Second step of binding an old account: it verifies the account's password. The account comes in
 * through the constructor and fills the tip text. submitBind checks the password and sends the
 * account, with the AES-encrypted password, to ApiClient.bindPassword; DefaultBindAccountCallback
 * handles the result. isPasswordValid is shared by the submit path and the focus-loss listener, so
 * the format toast can appear from either.
 */
package com.q1.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultBindAccountCallback;
import com.q1.sdk.network.ApiClient;
import com.q1.sdk.network.AesUtils;
import com.q1.sdk.network.NetworkUtils;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.LineEditText;

/**
 * 绑定旧账号登陆，验证密码页面
 */
public class BindAccountPwdDialog extends BaseDialog {

    private String account;
    private TextView tipView;
    private LineEditText passInput;

    public BindAccountPwdDialog(String account) {
        this.account = account;
    }

    /**
     * Shows the six-to-sixteen toast whenever it returns false; an empty field passes. It is
     * called both on focus loss and before submitting.
     */
    private boolean isPasswordValid() {
        boolean valid = true;
        String password = passInput.getText();
        // A non-empty password must pass both MatcherUtils.matchPass and StringUtil.checkPwd;
        // failing either one rejects it.
        if (!TextUtils.isEmpty(password) && (!MatcherUtils.matchPass(password) || !StringUtil.checkPwd(password))) {
            valid = false;
            showToast(ResUtils.getString(R.string.q1_six_sixteen));
        }
        return valid;
    }

    private void submitBind() {
        String password = passInput.getText();
        // The empty case is caught here because isPasswordValid lets an empty field through; for
        // example "" shows the enter-password toast and never reaches the format check.
        if (TextUtils.isEmpty(password)) {
            showToast(ResUtils.getString(R.string.q1_enter_pass));
        } else {
            if (isPasswordValid() && NetworkUtils.checkNetworkOrToast()) {
                // Only the password is encrypted before sending; the account goes as it was passed
                // to the constructor.
                ApiClient.bindPassword(account, AesUtils.encrypt(password), new DefaultBindAccountCallback());
            }
        }
    }

    @Override
    protected void initView() {
        setTitleRes(R.string.q1_bind_account);
        tipView = findViewById(R.id.tv_tip);
        passInput = findViewById(R.id.edit_pass);

        // The account fills the placeholder of the string resource before StringUtil.setTextColor
        // styles the text.
        String info = String.format(ResUtils.getString(R.string.q1_send_account_verification_information), account);
        tipView.setText(StringUtil.setTextColor(info));
        setViewClickListener(R.id.iv_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });

        setViewClickListener(R.id.btn_bind, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBind();
            }
        });


        passInput.setOnFocusListener(new LineEditText.OnFocusListener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                if (!hasFocus) {
                    isPasswordValid();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_guest_binding_verify_pwd;
    }
}
