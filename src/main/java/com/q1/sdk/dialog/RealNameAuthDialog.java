/*
 * Real-name verification from a name and an ID card number. submitAuth checks both fields, derives
 * the age from the ID, and sends both values AES-encrypted to ApiClient.verifyRealName. On success
 * it refreshes the token, reports result 0 with the age through CallbackManager and resumes any
 * payment stored under "freeParams". On failure it shows the message and reports the server's
 * code. A skip link, hidden when the config's auth mode is 3, resumes the pending payment without
 * verifying.
 */
package com.q1.sdk.dialog;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.network.AesUtils;
import com.q1.sdk.network.ApiClient;
import com.q1.sdk.network.NetworkUtils;
import com.q1.sdk.service.ViewManager;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.LineEditText;

/**
 * 实名认证页
 */

public class RealNameAuthDialog extends BaseDialog {

    /**
     * Set just before the request, so both callbacks report the age of the ID being submitted.
     */
    private int age;
    private LineEditText nameInput;
    private LineEditText idCardInput;
    private TextView skipView;
    private ViewManager presenter;

    /**
     * One AuthResult instance is overwritten and passed on for every report, so a listener that
     * keeps the reference sees later results.
     */
    private AuthResult authResult = new AuthResult();

    private void notifyAuthResult(int type, String msg, int age) {
        authResult.setResult(type);
        authResult.setMessage(msg);
        authResult.setAge(age);
        CallbackManager.getInstance().onAuthResult(authResult);
    }

    private void resumePendingPayment() {
        // With no stored params nothing happens; otherwise the pay view opens and the param is
        // then removed, so the same payment is not resumed twice.
        PayParams payParams = (PayParams) SdkController.getInstance().getParam("freeParams", null);
        if (payParams != null) {
            presenter.showPayView(payParams);
            SdkController.getInstance().removeParam("freeParams");
        }
    }

    private boolean isIdCardValid() {
        boolean vaild = true;
        String idCard = idCardInput.getText();
        // Shows the ID-card format toast whenever it returns false; an empty field passes. It is
        // called on focus loss and before submitting.
        if (!TextUtils.isEmpty(idCard) && (!MatcherUtils.personIdValidation(idCard) || !StringUtil.getAgeIsValidation(idCard))) {
            vaild = false;
            showToast(ResUtils.getString(R.string.q1_wrong_format_id_card));
        }
        return vaild;
    }

    private void submitAuth() {
        String name = nameInput.getText();
        String idCard = idCardInput.getText();
        // The name must be non-empty and pass isVaildationName before the ID card is checked at
        // all.
        if (TextUtils.isEmpty(name) || !MatcherUtils.isVaildationName(name)) {
            showToast(ResUtils.getString(R.string.q1_enter_real_name));
        } else if (TextUtils.isEmpty(idCard)) {
            showToast(ResUtils.getString(R.string.q1_enter_id_card));
        } else if (isIdCardValid() && NetworkUtils.checkNetworkOrToast()) {
            age = StringUtil.getAgeByIdCard(idCard);
            ApiClient.verifyRealName(AesUtils.encrypt(name), AesUtils.encrypt(idCard), new InnerCallback<String>() {
                @Override
                public void onSuccess(String data, String msg) {
                    // The token refresh is started before the result is reported and the payment
                    // resumed; its own outcome goes to DefaultLoginCallback.
                    ApiClient.refreshToken(new DefaultLoginCallback(true), true);
                    notifyAuthResult(0, msg, age);
                    // 之前中断的支付会继续进行
                    resumePendingPayment();
                }

                @Override
                public void onFailure(int code, String msg) {
                    Q1ToastUtils.showTips(msg);
                    // A failure reports the server's code as the result type, while success
                    // reports 0.
                    notifyAuthResult(code, msg, age);
                }
            });
        }
    }

    @Override
    protected void initView() {
        presenter = ServiceLocator.getViewManager();
        nameInput = findViewById(R.id.et_real_name);
        idCardInput = findViewById(R.id.et_id_card);
        skipView = findViewById(R.id.tv_authentication_cancel);

        setTitleRes(R.string.q1_real_name_authentication);
        setTitleCloseVisible(false);

        nameInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
        skipView.setText(ResUtils.getString(R.string.q1_direct_payment));

        findViewById(R.id.tv_authentication_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAuth();
            }
        });

        idCardInput.setOnFocusListener(new LineEditText.OnFocusListener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                if (!hasFocus) {
                    isIdCardValid();
                }
            }
        });

        // With auth mode 3 no skip link is offered.
        if (ServiceLocator.getConfigService().getAuthMode() == 3) {
            skipView.setVisibility(View.GONE);
        } else {
            skipView.setVisibility(View.VISIBLE);
            // Skipping reports no auth result; it only resumes a pending payment if one is stored.
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 实名认证跳过，若此时有未继续的支付，则继续支付
                    resumePendingPayment();
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_authentication;
    }
}
