/*
 * Binds a phone number to the current account. The code button checks the phone and requests a
 * captcha of type 5 with the AES-encrypted number. The bind button checks phone and code, sends
 * bindMobile with the encrypted number and the code, and on success refreshes the token through
 * DefaultLoginCallback. A skip link calls skipStep unless the bind phone mode is 3. Each validator
 * rewrites the phone field and both requests read it, so validation runs just before each send.
 */
package com.q1.sdk.dialog;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultCodeCallback;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.network.AesUtils;
import com.q1.sdk.network.ApiClient;
import com.q1.sdk.network.NetworkUtils;
import com.q1.sdk.service.ViewManager;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.LineEditText;

public class SecurityUpgradeDialog extends BaseDialog {

    /**
     * Set only by validatePhone and checkPhoneFormat; both requests read this field, never the
     * input directly.
     */
    private String phone;
    private ViewManager presenter;
    private LineEditText phoneEdit;
    private LineEditText codeEdit;
    private Button getCodeButton;
    private TextView nextTimeView;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_security_upgrade;
    }

    @Override
    protected void initView() {
        setTitleRes(R.string.q1_security_upgrade);
        setTitleCloseVisible(false);
        presenter = ServiceLocator.getViewManager();
        phoneEdit = findViewById(R.id.edit_phone);
        codeEdit = findViewById(R.id.edit_code);
        getCodeButton = findViewById(R.id.btn_request_code);
        nextTimeView = findViewById(R.id.tv_next_time);

        codeEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        findViewById(R.id.btn_request_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validatePhone()) {
                    if (NetworkUtils.checkNetworkOrToast()) {
                        // The phone reaches the server only in encrypted form.
                        ApiClient.requestCaptcha(AesUtils.encrypt(phone),
                                5,
                                new DefaultCodeCallback(getCodeButton, codeEdit.getEditText(), null));
                    }
                }
            }
        });
        findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });

        // Mode 3 hides the skip link; its listener below is still attached but cannot be clicked
        // while the link is hidden.
        if (ServiceLocator.getConfigService().getBindPhoneMode() == 3) {
            nextTimeView.setVisibility(View.GONE);
        }
        nextTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.skipStep();
            }
        });
        phoneEdit.setOnFocusListener(new LineEditText.OnFocusListener() {
            @Override
            public void onFocusChanged(boolean isFocus) {
                if (!isFocus) {
                    checkPhoneFormat();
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
     * Empty text shows its own enter-phone message and fails. Non-empty text then goes through
     * checkPhoneFormat, which reloads phone again.
     */
    private boolean validatePhone() {
        phone = phoneEdit.getText();
        if (TextUtils.isEmpty(phone)) {
            showToast(ResUtils.getString(R.string.q1_enter_phone_number));
            return false;
        }
        if (!checkPhoneFormat()) {
            return false;
        }
        return true;
    }

    /**
     * Empty text passes, so focus loss on an empty field shows no error. Otherwise the text must
     * pass MatcherUtils.isPhoneNumber.
     */
    private boolean checkPhoneFormat() {
        phone = phoneEdit.getText();
        if (!TextUtils.isEmpty(phone) && !MatcherUtils.isPhoneNumber(phone)) {
            showToast(ResUtils.getString(R.string.q1_phone_number_format_error));
            return false;
        }
        return true;
    }

    /**
     * Validates the phone first. The code must then be non-empty and pass MatcherUtils.isDigits.
     */
    private boolean validateCode() {
        boolean isValid = false;
        String code = codeEdit.getText();
        // A phone problem stops the check before the code is looked at, so each call shows at most
        // one toast.
        if (validatePhone()) {
            if (TextUtils.isEmpty(code)) {
                showToast(ResUtils.getString(R.string.q1_enter_verification_code));
            } else if (!MatcherUtils.isDigits(code)) {
                showToast(ResUtils.getString(R.string.q1_enter_correct_verification_code));
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    private void bindPhone() {
        // The code is read here first and that value is sent. validateCode then refreshes phone
        // before bindMobile reads it.
        String code = codeEdit.getText();
        if (validateCode()) {
            if (NetworkUtils.checkNetworkOrToast()) {
                ApiClient.bindMobile(AesUtils.encrypt(phone), code, new InnerCallback<String>() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        // A successful bind leads straight to a token refresh; a failed bind only
                        // shows the server message.
                        ApiClient.refreshToken(new DefaultLoginCallback(), true);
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
