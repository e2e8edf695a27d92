/*
 * Runs the account registration form: a username and password field, an optional privacy-policy
 * checkbox and a register button. When the username field loses focus, the name is format-checked
 * and sent to the server to see whether it is taken. A free name that is also a phone number goes
 * on to ViewManager.showAccountDialog, through a one-key mobile token check when that feature is
 * enabled. The register button validates both fields in a fixed order and then calls
 * ApiClient.registerAccount with the shared "isBind" flag, which the visitor hint dialogs set to
 * true and this dialog's back button clears.
 */
package com.q1.sdk.dialog;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.q1.sdk.R;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.network.AesUtils;
import com.q1.sdk.network.ApiClient;
import com.q1.sdk.network.NetworkUtils;
import com.q1.sdk.service.ViewManager;
import com.q1.sdk.service.ConfigService;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.LineEditText;
import com.q1.sdk.widget.PasswordEditText;
import com.q1.sdk.widget.ProtocolTextView;

import org.json.JSONObject;

/**
 * 注册弹窗
 */

public class AccountRegisterDialog extends BaseDialog {

    private ViewManager presenter;

    private LineEditText usernameEdit;
    private PasswordEditText passwordEdit;
    private LinearLayout protocolLayout;
    private ProtocolTextView protocolText;
    private CheckBox policyCheckBox;

    /**
     * Last username read from the field. checkUsernameValid, checkAccountExists and
     * onRegisterClick each overwrite it, and checkMobileAccount reads whatever value the existence
     * check left.
     */
    private String username;

    private ConfigService config;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_account_register;
    }

    @Override
    protected void initView() {
        setTitleRes(R.string.q1_registered_account);
        presenter = ServiceLocator.getViewManager();
        config = ServiceLocator.getConfigService();

        usernameEdit = findViewById(R.id.edit_username);
        passwordEdit = findViewById(R.id.edit_password);
        protocolLayout = findViewById(R.id.ly_protocol);
        policyCheckBox = findViewById(R.id.checkbox);
        // The checkbox state is stored under "q1_login_register_policy" and written back on every
        // change below, so a tick survives closing and reopening the dialog.
        policyCheckBox.setChecked(Q1SpUtils.getPolicy("q1_login_register_policy"));
        passwordEdit.setHint(ResUtils.getString(R.string.q1_password_hint));
        passwordEdit.initStyle();

        // 点击监听
        setViewClickListener(R.id.btn_account_register, new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                onRegisterClick();

            }
        });
        policyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Q1SpUtils.savePolicy("q1_login_register_policy", b);
            }
        });
        protocolText = findViewById(R.id.tv_protocol);
        protocolText.setCheckBox(policyCheckBox);
        // Back clears isBind, which the visitor hint dialogs set to true before opening this form;
        // if it stayed set, a later ordinary registration would reach registerAccount marked as a
        // bind.
        findViewById(R.id.iv_back).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // 返回时重置绑定标识
                SdkController.getInstance().putParam("isBind", false);
                onBackClicked();
            }
        });
        // The protocol row is shown only when the config asks for a privacy policy.
        // onRegisterClick tests the same switch, so a hidden checkbox never blocks registration.
        if (ServiceLocator.getConfigService().isPrivacyPolicy()) {
            protocolLayout.setVisibility(android.view.View.VISIBLE);
        } else {
            protocolLayout.setVisibility(android.view.View.GONE);
        }
        usernameEdit.setOnFocusListener(new LineEditText.OnFocusListener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                // The existence check runs when focus leaves the username field, not on each
                // keystroke.
                if (!hasFocus) {
                    checkAccountExists();
                }
            }
        });
    }

    /**
     * 检查用户账号输入是否合法
     *
     * @return 合法返回true, 否则false
     */
    private boolean checkUsernameValid() {
        // Empty input yields false with no toast, so onRegisterClick checks for an empty name
        // first and shows its own message.
        username = usernameEdit.getText();
        boolean usernameVaild = false;
        if (!TextUtils.isEmpty(username)) {
            if (!MatcherUtils.matchUserName(username)) {
                showToast(ResUtils.getString(R.string.q1_account_format_err));
            } else {
                usernameVaild = true;
            }
        }
        return usernameVaild;
    }

    /**
     * 检查账号是否存在
     */
    private void checkAccountExists() {
        username = usernameEdit.getText();
        // Nothing is sent unless the name is non-empty and well formed and the network check
        // passes.
        if (checkUsernameValid() && NetworkUtils.checkNetworkOrToast()) {
            ApiClient.checkAccountExists(username, new InnerCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean success, String msg) {
                    // True means the server reports the name as taken, and its message is shown.
                    // False means the name is free, and only then is the phone-number path tried.
                    if (success) {
                        showToast(msg);
                    } else {
                        checkMobileAccount();
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    showToast(msg);
                }
            });
        }
    }

    /**
     * 手机号账号：未登陆时直接切换界面，
     * 否则先获取token再校验
     */
    private void checkMobileAccount() {
        boolean oneKeyEnabled = ServiceLocator.getLoginManager().isEnabled();
        // Usernames that are not phone numbers stop here, leaving the user on the register form.
        if (!MatcherUtils.isPhoneNumber(username)){
            return;
        }
        // Without one-key login the account dialog opens at once with type 0. With it, a mobile
        // token is fetched first to check the number.
        if (!oneKeyEnabled) {
            showAccountDialog(0, username);
        } else {
            requestMobileToken();
        }
    }

    private void requestMobileToken() {
        ServiceLocator.getLoginManager().requestMobileToken(new InnerCallback<Integer>() {
            @Override
            public void onSuccess(Integer data, String message) {
                // The token JSON arrives in the message string, and the Integer data is ignored.
                // Failures end the flow with no toast.
                AccountRegisterDialog.this.checkMobileWithToken(message);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
    }

    /**
     * 登陆
     */
    private void checkMobileWithToken(final String token) {
        // Expects a JSON object with a "token" key. An empty string, a null "token" or unparsable
        // JSON ends the flow quietly, and the parse error is only printed.
        if (TextUtils.isEmpty(token)) {  return;}
        // The account is read again from the field here, so it reflects any edit made while the
        // token request was pending.
        final String account = usernameEdit.getText();

        try {
            JSONObject tokenJson = new JSONObject(token);
            if (!tokenJson.isNull("token")) {
                final String mobileToken = tokenJson.getString("token");
                if (NetworkUtils.checkNetworkOrToast()) {
                    // The account is AES-encrypted before sending. On success the server's
                    // loginType picks the dialog; a failure is ignored.
                    ApiClient.checkMobile(mobileToken, AesUtils.encrypt(account), new InnerCallback<Integer>() {

                        @Override
                        public void onSuccess(Integer loginType, String msg) {
                            showAccountDialog(loginType, account);
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据登录类型切换界面
     */
    private void showAccountDialog(int loginType, String account) {
        // Type 1 is forwarded only when phone login is enabled in config, and every other case
        // falls back to 0. For example, loginType 1 with phone login disabled shows type 0.
        if (config.isPhoneLoginEnabled() && loginType == 1) {
            presenter.showAccountDialog(1, account);
        } else {
            presenter.showAccountDialog(0, account);
        }
    }
    /**
     * 注册按钮点击事件
     */
    private void onRegisterClick() {
        username = usernameEdit.getText();
        String password = passwordEdit.getText();
        // Checks run in this order: policy tick (only when a policy is configured), empty name,
        // name format, empty password, password format, then network. The first failure shows its
        // toast and stops.
        if(config.isPrivacyPolicy()){
            if(!policyCheckBox.isChecked()){
                showToast(ResUtils.getString(R.string.q1_user_agreement));
                return;
            }
        }
        if (TextUtils.isEmpty(username)) {
            showToast(ResUtils.getString(R.string.q1_enter_account));
            return;
        }
        if (!checkUsernameValid()) {
            return;
        }

        if (TextUtils.isEmpty(password)) {
            showToast(ResUtils.getString(R.string.q1_enter_pass));
        } else if (!MatcherUtils.matchPass(password)) {
            showToast(ResUtils.getString(R.string.q1_pass_format_err));
        } else {
            if (NetworkUtils.checkNetworkOrToast()) {
                // isBind defaults to false when it was never set, for example when registration
                // was opened outside the visitor hint dialogs.
                Boolean isbind = (Boolean) SdkController.getInstance().getParam("isBind", false);
                Q1LogUtils.d("register isbind:" + isbind);
                // Only the password is encrypted for the request. DefaultLoginCallback receives
                // the username, the password as typed and the account login type.
                ApiClient.registerAccount(username, AesUtils.encrypt(password), isbind,
                        new DefaultLoginCallback(username, password, CommConstants.LOGIN_FOR_ACCOUNT));
            }
        }
    }
}
