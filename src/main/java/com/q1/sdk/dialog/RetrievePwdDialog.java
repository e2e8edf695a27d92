/*
 * Starts password retrieval from a phone or account string that is prefilled into the first field.
 * Requesting a code sends a captcha of type 4 for the entered text. Submitting checks that code
 * with the same type 4 and, on success, asks the view manager to show the reset password step with
 * the account and code. Losing focus on either field runs the matching validator. The account and
 * code fields are reloaded from the inputs by the validators, so they hold the text from the last
 * check.
 */
package com.q1.sdk.dialog;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultCodeCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.network.ApiClient;
import com.q1.sdk.network.NetworkUtils;
import com.q1.sdk.service.ViewManager;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.LineEditText;

public class RetrievePwdDialog extends BaseDialog {

    private LineEditText phoneEdit;
    private LineEditText codeEdit;
    private Button getCodeButton;
    private ViewManager presenter;
    private TextView tipView;
    /**
     * submitCode and validateCode overwrite code from the input, and the checkCaptcha callback
     * reads it when the response arrives.
     */
    private String code;
    private String phone;
    private String account;


    public RetrievePwdDialog(String phone) {
        this.phone = phone;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_retrieve_pwd;
    }

    @Override
    protected void initView() {
        setTitleRes(R.string.q1_retrieve_password);
        phoneEdit = findViewById(R.id.edit_phone);
        codeEdit = findViewById(R.id.edit_code);
        getCodeButton = findViewById(R.id.btn_find_get_code);

        presenter = ServiceLocator.getViewManager();
        tipView = findViewById(R.id.tv_tip);
        phoneEdit.setText(phone);
        // Puts the cursor after the prefilled text.
        phoneEdit.getEditText().setSelection(phoneEdit.getText().length());

        codeEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        setViewClickListener(R.id.iv_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });

        setViewClickListener(R.id.btn_phone_login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCode();
            }
        });

        setViewClickListener(R.id.tv_problem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showAccountProblem();
            }
        });

        setViewClickListener(R.id.btn_find_get_code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateAccount()) {
                    if (NetworkUtils.checkNetworkOrToast()) {
                        // Uses type 4, the same type submitCode passes to checkCaptcha.
                        // DefaultCodeCallback receives the button, the code input and the tip
                        // view.
                        ApiClient.sendCaptcha(account, 4,
                                new DefaultCodeCallback(getCodeButton, codeEdit.getEditText(), tipView));
                    }
                }
            }
        });
        phoneEdit.setOnFocusListener(new LineEditText.OnFocusListener() {
            @Override
            public void onFocusChanged(boolean isFocus) {
                if (!isFocus) {
                    validatePhone();
                }
            }
        });
        codeEdit.setOnFocusListener(new LineEditText.OnFocusListener() {
            @Override
            public void onFocusChanged(boolean isFocus) {
                if (!isFocus) {
                    validateCode();
                }
            }
        });
    }

    /**
     * Empty text passes. Other text must pass StringUtil.checkPwd, and a failure shows the
     * q1_six_sixteen message. Either way the text is stored in account.
     */
    private boolean validatePhone() {
        account = phoneEdit.getText();
        if (!TextUtils.isEmpty(account)
                && !StringUtil.checkPwd(account)) {
            showToast(ResUtils.getString(R.string.q1_six_sixteen));
            return false;
        }
        return true;
    }

    /**
     * The code is judged only after validateAccount and validatePhone pass; then empty text or
     * text passing MatcherUtils.isDigits is valid. For example, with an empty account, leaving the
     * code field shows q1_enter_account and returns false.
     */
    private boolean validateCode() {
        boolean isValid = false;
        code = codeEdit.getText();
        if (validateAccount() && validatePhone()) {
            if (TextUtils.isEmpty(code) || MatcherUtils.isDigits(code)) {
                isValid = true;
            } else {
                showToast(ResUtils.getString(R.string.q1_enter_correct_verification_code));
            }
        }
        return isValid;
    }

    /**
     * Runs in this order: non-empty account, non-empty code, then validateCode, which runs both
     * account checks again, then the network check. Only then is checkCaptcha sent.
     */
    private void submitCode() {
        code = codeEdit.getText();
        if (validateAccount()) {
            if (TextUtils.isEmpty(code)) {
                showToast(ResUtils.getString(R.string.q1_enter_verification_code));
            } else if (validateCode()) {
                if (NetworkUtils.checkNetworkOrToast()) {
                    ApiClient.checkCaptcha(account, code, 4, new InnerCallback<String>() {
                        @Override
                        public void onSuccess(String data, String msg) {
                            // Passes the same account and code that were just checked on to the
                            // reset password step.
                            presenter.showResetPassword(account, code);
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            showToast(msg);
                        }
                    });

                }
            }
        }
    }

    private boolean validateAccount() {
        account = phoneEdit.getText();
        if (TextUtils.isEmpty(account)) {
            showToast(ResUtils.getString(R.string.q1_enter_account));
            return false;
        }
        return true;
    }
}
