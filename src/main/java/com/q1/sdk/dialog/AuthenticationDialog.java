/*
 * Collects a real name and an ID card number, validates both locally and submits them
 * AES-encrypted to ApiClient.verifyRealName. DefaultAuthCallback is given the age computed from
 * the ID. The ID is also checked whenever its field loses focus. The title close button is hidden,
 * and a cancel link to the welcome screen appears only when configuration does not require
 * authentication.
 */
package com.q1.sdk.dialog;

import android.text.InputType;
import android.text.TextUtils;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultAuthCallback;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.network.AesUtils;
import com.q1.sdk.network.ApiClient;
import com.q1.sdk.network.NetworkUtils;
import com.q1.sdk.service.ViewManager;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.LineEditText;

/**
 * 认证弹窗
 */

public class AuthenticationDialog extends BaseDialog {

    private LineEditText realNameEdit;
    private LineEditText idCardEdit;

    private ViewManager presenter;

    private TextView cancelText;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_authentication;
    }

    @Override
    protected void initView() {
        presenter = ServiceLocator.getViewManager();
        realNameEdit = findViewById(R.id.et_real_name);
        idCardEdit = findViewById(R.id.et_id_card);
        cancelText = findViewById(R.id.tv_authentication_cancel);
        setTitleRes(R.string.q1_real_name_authentication);
        setTitleCloseVisible(false);

        realNameEdit.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);

        // 点击监听
        findViewById(R.id.tv_authentication_confirm).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                submitAuthentication();
            }
        });
        idCardEdit.setOnFocusListener(new LineEditText.OnFocusListener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                if (!hasFocus) {
                    // Leaving the ID field validates it early, so a format toast can appear before
                    // the user taps confirm; the boolean result is discarded here.
                    checkIdCard();
                }
            }
        });

        // When authentication is required, the cancel link is hidden and gets no listener.
        // Otherwise it opens the welcome screen without submitting.
        if (ServiceLocator.getConfigService().isAuthRequired()) {
            cancelText.setVisibility(android.view.View.GONE);
        } else {
            cancelText.setVisibility(android.view.View.VISIBLE);
            cancelText.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    presenter.showWelcome();
                }
            });
        }
    }

    // 检查身份证号
    private boolean checkIdCard() {
        boolean isVaild = false;
        String idCard = idCardEdit.getText();
        // An empty ID passes; any other must pass personIdValidation and getAgeIsValidation.
        // Either failure shows the format toast and returns false.
        if (!TextUtils.isEmpty(idCard) && (!MatcherUtils.personIdValidation(idCard) || !StringUtil
                .getAgeIsValidation(idCard))) {
            showToast(ResUtils.getString(R.string.q1_wrong_format_id_card));
        } else {
            isVaild = true;
        }
        return isVaild;
    }

    // 认证
    private void submitAuthentication() {
        String realName = realNameEdit.getText();
        String idCard = idCardEdit.getText();

        // The checks run in order: name present and valid, ID present, ID format and age through
        // checkIdCard, then network. The separate empty test is needed because checkIdCard accepts
        // an empty ID.
        if (TextUtils.isEmpty(realName) || !MatcherUtils.isVaildationName(realName)) {
            showToast(ResUtils.getString(R.string.q1_enter_real_name));
        } else if (TextUtils.isEmpty(idCard)) {
            showToast(ResUtils.getString(R.string.q1_enter_id_card));
        } else if (checkIdCard() && NetworkUtils.checkNetworkOrToast()) {
            // Age is derived from the plain ID before encryption, and the callback receives only
            // that age.
            int age = StringUtil.getAgeByIdCard(idCard);
            ApiClient.verifyRealName(
                    AesUtils.encrypt(realName),
                    AesUtils.encrypt(idCard),
                    new DefaultAuthCallback(age));
        }
    }
}
