/*
 * Lets the user set a login password, with a link to skip the step that is hidden when
 * getMobileRegister returns 3. The password is checked on focus loss and on commit, where an empty
 * field is also refused. A valid password is AES-encrypted and sent to changePassword, and on
 * success the token is refreshed through DefaultLoginCallback. The skip link hands control to the
 * view manager's skipStep.
 */
package com.q1.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.network.AesUtils;
import com.q1.sdk.network.ApiClient;
import com.q1.sdk.network.NetworkUtils;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.PasswordEditText;

public class SetPwdDialog extends BaseDialog {

    private PasswordEditText passwordEdit;
    private TextView nextSetPassView;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_set_pwd;
    }

    @Override
    protected void initView() {
        setTitleRes(R.string.q1_set_login_password);
        setTitleCloseVisible(false);
        passwordEdit = findViewById(R.id.edit_pass);
        nextSetPassView = findViewById(R.id.tv_next_setpass);

        // Both branches set visibility explicitly, so the link state depends only on the config
        // value, not on the layout default.
        if (ServiceLocator.getConfigService().getMobileRegister() == 3) {
            nextSetPassView.setVisibility(View.GONE);
        } else {
            nextSetPassView.setVisibility(View.VISIBLE);
        }
        passwordEdit.initInput();
        passwordEdit.setHint(ResUtils.getString(R.string.q1_pass_tip));
        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });
        nextSetPassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.getViewManager().skipStep();
            }
        });
        // An empty field passes validatePassword, so leaving it empty shows no message until
        // commit.
        passwordEdit.setOnFocusListener(new PasswordEditText.OnFocusListener() {
            @Override
            public void onFocusChanged(boolean isFocus) {
                if (!isFocus) {
                    validatePassword();
                }
            }
        });
    }

    private void submitPassword() {
        String password = passwordEdit.getText();
        // Empty input is rejected here, because validatePassword lets an empty field through.
        if (TextUtils.isEmpty(password)) {
            showToast(ResUtils.getString(R.string.q1_enter_pass));
        } else {
            if (validatePassword()) {
                if (NetworkUtils.checkNetworkOrToast()) {
                    // Only the encrypted password is sent; no account goes with it.
                    ApiClient.changePassword(AesUtils.encrypt(password), new InnerCallback<String>() {
                        @Override
                        public void onSuccess(String data, String msg) {

                            // This is the same follow-up as after binding a phone: refreshToken
                            // with a new DefaultLoginCallback and true.
                            ApiClient.refreshToken(new DefaultLoginCallback(), true);
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            // A failed change shows the server message, and the dialog is not
                            // dismissed here.
                            showToast(msg);
                        }
                    });
                }
            }
        }
    }

    /**
     * Empty text passes; any other must pass MatcherUtils.matchPass and StringUtil.checkPwd. Any
     * failure shows the q1_six_sixteen message.
     */
    private boolean validatePassword() {
        String password = passwordEdit.getText();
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
