/*
 * Completes an account binding with a verification code. The constructor keeps a phone number for
 * the tip and the account used by every request. initView starts a countdown on the get-code
 * button at once. It wires resending to ApiClient.sendCaptcha and submitting to submitBind, which
 * checks the code and calls ApiClient.bindCaptcha with DefaultBindAccountCallback. isCodeValid
 * runs both on submit and when the code field loses focus, so its toast can come from either path.
 */
package com.q1.sdk.dialog;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.callback.DefaultBindAccountCallback;
import com.q1.sdk.callback.DefaultCodeCallback;
import com.q1.sdk.network.ApiClient;
import com.q1.sdk.network.CaptchaCountDownTimer;
import com.q1.sdk.network.NetworkUtils;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.LineEditText;

/**
 * 绑定手机号验证码页面
 */
public class BindPhoneCodeDialog extends BaseDialog {

    /**
     * The phone is only shown in the tip text; the account is what the send-code and bind requests
     * carry.
     */
    private String phone;
    private String account;
    private TextView tipView;
    private Button getCodeButton;
    private LineEditText codeInput;

    public BindPhoneCodeDialog(String phone, String account) {
        this.phone = phone;
        this.account = account;
    }

    /**
     * Empty input counts as valid here. The empty case is handled in submitBind, so this only
     * rejects non-empty text that fails isDigits, and shows the toast when it does.
     */
    private boolean isCodeValid() {
        boolean vaild = true;
        String code = codeInput.getText();
        if (!TextUtils.isEmpty(code)) {
            if (!MatcherUtils.isDigits(code)) {
                vaild = false;
                showToast(ResUtils.getString(R.string.q1_enter_correct_verification_code));
            }
        }
        return vaild;
    }

    private void submitBind() {
        String code = codeInput.getText();
        // Empty input is caught here first, so isCodeValid below only judges non-empty text; for
        // example "12a4" fails isDigits and shows the correct-code toast.
        if (TextUtils.isEmpty(code)) {
            showToast(ResUtils.getString(R.string.q1_enter_verification_code));
        } else {
            if (isCodeValid() && NetworkUtils.checkNetworkOrToast()) {
                // The code is sent as typed, together with the account; DefaultBindAccountCallback
                // handles the reply.
                ApiClient.bindCaptcha(account, code, new DefaultBindAccountCallback());
            }
        }
    }

    @Override
    protected void initView() {
        setTitleRes(R.string.q1_bind_account);
        codeInput = findViewById(R.id.edit_code);
        getCodeButton = findViewById(R.id.btn_get_code);
        tipView = findViewById(R.id.tv_tip);

        // Sets the inner EditText to numeric input; isCodeValid still checks the text for digits
        // before submitting.
        codeInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        String info = String.format(ResUtils.getString(R.string.q1_send_phone_verification_information), phone);
        tipView.setText(StringUtil.setTextColor(info));

        setViewClickListener(R.id.iv_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });

        // The countdown starts on the get-code button as soon as the view is built, before any
        // resend click; its total time and step come from the two CommConstants values.
        CaptchaCountDownTimer timer = new CaptchaCountDownTimer(getCodeButton, ResUtils.getString(R.string.q1_get_captcha), CommConstants.TOTAL_COUNTDOWN_TIME, CommConstants.TOTAL_COUNTDOWN_SECOND);
        timer.start();

        setViewClickListener(R.id.btn_get_code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.checkNetworkOrToast()) {
                    // Resending uses the same account with request type 3. The callback receives the
                    // button and the edit field so it can update them after the reply.
                    ApiClient.sendCaptcha(account, 3, new DefaultCodeCallback(getCodeButton, codeInput.getEditText(), null));
                }
            }
        });

        setViewClickListener(R.id.btn_phone_binder, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBind();
            }
        });

        // On focus loss an empty field stays silent, because isCodeValid accepts it; only
        // malformed text triggers the toast.
        codeInput.setOnFocusListener(new LineEditText.OnFocusListener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                if (!hasFocus) {
                    isCodeValid();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_guest_binding_verify_captcha;
    }
}
