/*
 * Checks the new password when the field loses focus and again on submit, where an empty field is
 * also refused. A valid password is AES-encrypted and sent with account and captcha to
 * findPassword. Only after that succeeds is a second request made: an account login with the same
 * encrypted password. A failure in the first step shows the server message as a toast and stops
 * the flow.
 */
package com.q1.sdk.dialog;

import android.text.TextUtils;
import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.network.AesUtils;
import com.q1.sdk.network.ApiClient;
import com.q1.sdk.network.NetworkUtils;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.PasswordEditText;

/**
 * Sets a new password for account, then logs in with it. captcha is passed unchanged to the
 * find-password request.
 */
public class ResetPwdDialog extends BaseDialog {

    private PasswordEditText passwordEdit;
    /**
     * Kept as a field because the findPassword callback reads it for the follow-up login;
     * checkPassword and submitPassword both reassign it.
     */
    private String password;
    private String account;
    private String captcha;

    public ResetPwdDialog(String account, String captcha) {
        this.account = account;
        this.captcha = captcha;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_reset_pwd;
    }

    @Override
    protected void initView() {
        setTitleRes(R.string.q1_reset_password);
        setTitleCloseVisible(false);
        passwordEdit = findViewById(R.id.edit_pass);
        passwordEdit.setHint(ResUtils.getString(R.string.q1_pass_tip));
        passwordEdit.initInput();
        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });
        // Losing focus runs the format check early, so a bad password is flagged before the user
        // presses commit.
        passwordEdit.setOnFocusListener(new PasswordEditText.OnFocusListener() {
            @Override
            public void onFocusChanged(boolean isFocus) {
                if (!isFocus) {
                    checkPassword();
                }
            }
        });
    }

    private void submitPassword() {
        password = passwordEdit.getText();
        // Empty input is rejected here, because checkPassword lets an empty field through.
        if (TextUtils.isEmpty(password)) {
            showToast(ResUtils.getString(R.string.q1_enter_pass));
        } else if (checkPassword()) {
            // Nothing is sent when checkNetworkOrToast returns false.
            if (NetworkUtils.checkNetworkOrToast()) {
                ApiClient.findPassword(account, AesUtils.encrypt(password), captcha, new InnerCallback<String>() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        // The network is checked again when the reset succeeds, so the login is
                        // skipped if checkNetworkOrToast fails by then.
                        if (NetworkUtils.checkNetworkOrToast()) {
                            // The server gets the encrypted password, while DefaultLoginCallback
                            // gets account, the plain password and LOGIN_FOR_ACCOUNT.
                            ApiClient.accountLogin(account, AesUtils.encrypt(password),
                                    new DefaultLoginCallback(account,password, CommConstants.LOGIN_FOR_ACCOUNT));
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        showToast(msg);
                    }
                });
            }
        }
    }

    /**
     * Reloads password from the field each time. Empty text passes; any other must pass
     * MatcherUtils.matchPass and StringUtil.checkPwd. Any failure shows the q1_six_sixteen message.
     */
    private boolean checkPassword() {
        password = passwordEdit.getText();
        if (TextUtils.isEmpty(password) || (MatcherUtils.matchPass(password)
                && StringUtil.checkPwd(password))
        ) {
            return true;
        } else {
            showToast(ResUtils.getString(R.string.q1_six_sixteen));
            return false;
        }
    }
}
