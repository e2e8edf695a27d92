/*
 * Drives the login dialog, which has two tabs: phone number with SMS code, and account with
 * password. Its footer link serves as guest login in phone mode and as forget password in account
 * mode. initView fetches the shared services, binds the views, picks the starting tab through
 * switchLoginMode and then lets restoreLastAccount overwrite the prefilled fields. The loginMode
 * field is the shared state, but account mode only counts while config.isAccountLoginEnabled() is
 * true, so every branch tests both and otherwise falls back to the phone path. Saved accounts
 * appear in a lazily built drop-down PopupWindow under the account field, whose open state is
 * tracked by historyShowing and the arrow icon.
 */
package com.q1.sdk.dialog;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.constant.CommResultCode;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.adapter.AccountAdapter;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.DefaultCodeCallback;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.network.AesUtils;
import com.q1.sdk.network.ApiClient;
import com.q1.sdk.network.NetworkUtils;
import com.q1.sdk.service.DialogManager;
import com.q1.sdk.service2.AccountStore;
import com.q1.sdk.service.ConfigService;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.AccountEditText;
import com.q1.sdk.widget.LineEditText;
import com.q1.sdk.widget.PasswordEditText;
import com.q1.sdk.widget.ProtocolTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录方式对话框
 * 包含手机号登录、账号登录、游客登录、注册等功能
 */
public class AccountLoginWayDialog extends BaseDialog {

    // 数据管理器
    private DialogManager presenter;
    private AccountStore accountStore;
    private ConfigService config;

    // 登录模式和相关状态（1 手机号，2 账号）
    private int loginMode = CommConstants.LOGIN_FOR_PHONE;
    /**
     * Account name taken from the account field at the end of initView, on every footer-link tap
     * and when a history item is picked; loginWithCurrentMode passes it to showForgetPassword.
     */
    private String username;
    /**
     * Set only as a side effect of checkPhoneInput, so loginWithPhone and requestSmsCode validate
     * first and then send this value rather than reading the field again.
     */
    private String phoneNumber;

    // 账号相关
    private List<AccountInfo.Account> accountList = new ArrayList<>();
    /**
     * initView creates one adapter, and createHistoryPopup replaces it with the one bound to the
     * popup's ListView; reloadAccountHistory pushes the list into whichever instance is current.
     */
    private AccountAdapter historyAdapter;

    // UI 控件
    private TextView phoneTab,accountTab;
    private LinearLayout phoneView,accountLayout,phoneLayout;
    private RelativeLayout accountPanel;
    private LineEditText phoneEdit, codeEdit;
    private Button getCodeButton,loginButton;
    private AccountEditText accountEdit;
    private PasswordEditText passwordEdit;
    private CheckBox agreeCheckBox;
    private TextView registerText, guestLoginText;
    private LinearLayout protocolLayout;
    private ImageView backIcon;
    private ProtocolTextView protocolText;
    private View phoneIndicator, accountIndicator;

    // 历史记录和下拉框
    private PopupWindow historyPopup;
    /**
     * True while the drop-down is meant to be open. The arrow listener flips it, and setArrowState
     * or an item click resets it, so it has to stay in step with the popup's real isShowing state.
     */
    private boolean historyShowing = false;

    /**
     * 构造函数
     * @param loginType 登录类型
     */
    public AccountLoginWayDialog(int loginType) {
        // Only sets the initial tab. If config disables account login, an account value stored
        // here still sends every check to the phone branch, because each check also tests
        // config.isAccountLoginEnabled().
        loginMode = loginType;
        Q1LogUtils.d("AccountLoginWayDialog:" + loginMode);
    }

    // ========== 工具方法 ==========

    /**
     * 检查是否有保存的账号
     */
    private boolean hasSavedAccounts() {
        // Reflects the list last loaded by reloadAccountHistory, not the store itself.
        return !accountList.isEmpty();
    }

    /**
     * 创建历史记录弹出框
     */
    private PopupWindow createHistoryPopup() {
        // Inflated against the SDK controller's activity. The popup gets a fresh adapter that is
        // filled from the store before it is attached to the ListView.
        View popupView = LayoutInflater.from(SdkController.getInstance().getActivity())
                .inflate(R.layout.q1_layout_account_history, null);
        ListView popupListView = popupView.findViewById(R.id.listview);

        historyAdapter = new AccountAdapter(getContext());
        reloadAccountHistory();
        popupListView.setAdapter(historyAdapter);

        // Picking an item copies its saved username and password into the fields and closes the
        // popup. Deleting an item removes it from the store and reloads the list, which hides the
        // arrow and closes the popup once no accounts are left.
        historyAdapter.setListener(new AccountAdapter.AccountActionListener() {
            @Override
            public void onItemClick(int position, View view, AccountInfo.Account account) {
                historyShowing = false;
                username = account.getUsername();
                fillEditText(username, accountEdit.getAccountEt());
                passwordEdit.setText(account.getPassword());
                dismissHistory();
            }

            @Override
            public void onDeleteClick(View view, AccountInfo.Account account) {
                accountStore.removeAccount(account);
                reloadAccountHistory();
                // The fields are cleared only when both the name and the password on screen equal
                // the deleted entry; a matching name with an edited password stays.
                clearFieldsIfMatch(account, accountEdit, passwordEdit);
                showToast(ResUtils.getString(R.string.q1_account_deleted_successfully));
            }
        });

        // The width is the account field's width when the popup is first built; toggleHistory
        // builds it on the first arrow tap and reuses it afterwards, so later width changes are
        // not picked up. Because the popup is not focusable, focus stays with the dialog's own
        // fields.
        PopupWindow popup = new PopupWindow(popupView, accountEdit.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(false);
        popup.setFocusable(false);
        return popup;
    }

    /**
     * 关闭历史记录弹出框
     */
    private void dismissHistory() {
        // The arrow and historyShowing are reset only when the popup was actually showing; calling
        // this with no popup, or a hidden one, changes nothing.
        if (historyPopup != null && historyPopup.isShowing()) {
            historyPopup.dismiss();
            setArrowState(false);
        }
    }

    /**
     * 如果账号密码匹配则清空输入框
     */
    private void clearFieldsIfMatch(AccountInfo.Account account, AccountEditText accountEdit,
                                    PasswordEditText passwordEdit) {
        if (account == null) return;
        if (account.getUsername().equals(accountEdit.getText())
                && account.getPassword().equals(passwordEdit.getText())) {
            accountEdit.setText("");
            passwordEdit.setText("");
        }
    }

    /**
     * 填充编辑框文本
     */
    private void fillEditText(String text, EditText target) {
        if (target != null) {
            target.setText(text);
            // Moves the caret to the end of the inserted text; after a username is filled, the
            // cursor sits after its last character instead of at position 0.
            target.setSelection(target.getText().length());
        }
    }

    // ========== 登录处理方法 ==========

    /**
     * 请求登录
     * @param loginType 登录类型
     */
    private void requestLogin(int loginType) {
        Q1LogUtils.d("requestLogin mType:" + loginType);
        // The loginType argument is only logged. The branch comes from the loginMode field, and
        // account mode also needs account login enabled, otherwise the phone flow runs.
        if (loginMode == CommConstants.LOGIN_FOR_ACCOUNT && config.isAccountLoginEnabled()) {
            loginWithAccount();
        } else {
            loginWithPhone();
        }
    }

    /**
     * 切换登录模式
     * @param loginType 登录类型
     */
    private void switchLoginMode(int loginType) {
        if (loginType == CommConstants.LOGIN_FOR_ACCOUNT && config.isAccountLoginEnabled()) {
            showAccountLogin();
        } else {
            showPhoneLogin();
        }
        // Runs after every tab switch, so each switch refills both tabs from the stored current
        // account and the saved phone, whenever those exist, replacing anything typed there.
        fillSavedCredentials();
    }

    /**
     * 设置箭头状态
     */
    private void setArrowState(boolean isUp) {
        historyShowing = isUp;
        // The checkbox's button drawable serves as the arrow: it points up while the list is open
        // and down otherwise.
        accountEdit.getCheckBox().setButtonDrawable(isUp ? R.mipmap.icon_up : R.mipmap.icon_dwon);
    }

    /**
     * 填充已保存的凭证
     */
    private void fillSavedCredentials() {
        // The store's current account goes to the account tab, and the phone saved by
        // requestSmsCode goes to the phone tab; each is skipped when absent or empty.
        AccountInfo.Account current = accountStore.getCurrentAccount();
        if (current != null) {
            fillEditText(current.getUsername(), accountEdit.getAccountEt());
            fillEditText(current.getPassword(), passwordEdit.getPasswordEt());
        }
        String saved = Q1SpUtils.getSavePhone();
        if (!TextUtils.isEmpty(saved)) {
            fillEditText(saved, phoneEdit.getEditText());
        }
    }

    /**
     * 恢复最后一次登录的账号
     */
    private void restoreLastAccount() {
        SdkController sdk = SdkController.getInstance();
        // The "account" parameter is a one-shot handoff: it is read, written into the field of the
        // active mode, then removed so a later dialog does not reuse it.
        String account = sdk.getParam("account", "");
        Q1LogUtils.d("autoFillAccount:" + account);

        if (!TextUtils.isEmpty(account)) {
            // In account mode the password is blanked, so a password prefilled by
            // fillSavedCredentials for the current account is not left next to this name.
            if (loginMode == CommConstants.LOGIN_FOR_ACCOUNT && config.isAccountLoginEnabled()) {
                fillEditText(account, accountEdit.getAccountEt());
                fillEditText("", passwordEdit.getPasswordEt());
            } else {
                fillEditText(account, phoneEdit.getEditText());
            }
            sdk.removeParam("account");
        }
    }

    /**
     * 检查是否可以切换登录方式
     */
    private boolean canSwitchLogin() {
        // Tabs can be switched only when both methods are enabled; with either one disabled, both
        // tab listeners do nothing.
        return config.isPhoneLoginEnabled() && config.isAccountLoginEnabled();
    }

    /**
     * 账号模式下忘记密码，否则游客登录
     */
    private void loginWithCurrentMode() {
        // In account mode the footer link opens forget password with the stored username.
        // Otherwise it starts guest login once the network check passes, closing the login
        // authorization before the request.
        if (loginMode == CommConstants.LOGIN_FOR_ACCOUNT && config.isAccountLoginEnabled()) {
            presenter.showForgetPassword(username);
        } else if (NetworkUtils.checkNetworkOrToast()) {
            ServiceLocator.getLoginManager().closeLoginAuth();
            ApiClient.guestLogin(new DefaultLoginCallback(CommConstants.LOGIN_FOR_GUEST_LOGIN));
        }
    }

    /**
     * 检查是否同意用户协议
     */
    private boolean isAgreed() {
        // When the config does not require the privacy policy, every action counts as agreed,
        // whatever the checkbox state.
        return !config.isPrivacyPolicy() || agreeCheckBox.isChecked();
    }

    /**
     * 显示同意协议提示
     */
    private void showAgreementRequired() {
        showToast(ResUtils.getString(R.string.q1_user_agreement));
    }

    // ========== 登录方法 ==========

    /**
     * 使用账号密码登录
     */
    private void loginWithAccount() {
        String account = accountEdit.getText();
        String password = passwordEdit.getText();

        // Checks run in this order and stop at the first failure with a single toast: empty
        // account, account format, empty password, password format, network. The request carries
        // the AES-encrypted password, while the callback keeps the plain pair.
        if (TextUtils.isEmpty(account)) {
            showToast(ResUtils.getString(R.string.q1_enter_account));
            return;
        }
        if (!StringUtil.checkPwd(account)) {
            showToast(ResUtils.getString(R.string.q1_account_format_err));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(ResUtils.getString(R.string.q1_enter_pass));
            return;
        }
        if (!StringUtil.checkPwd(password)) {
            showToast(ResUtils.getString(R.string.q1_pass_format_err));
            return;
        }
        if (!NetworkUtils.checkNetworkOrToast()) return;

        ApiClient.accountLogin(account, AesUtils.encrypt(password),
                new DefaultLoginCallback(account, password, CommConstants.LOGIN_FOR_ACCOUNT));
    }

    /**
     * 使用手机号登录
     */
    private void loginWithPhone() {
        // The code is read before validation. checkPhoneAndCode refreshes phoneNumber through
        // checkPhoneInput, so the request sends the number that was just validated.
        String code = codeEdit.getText();
        if (!checkPhoneAndCode()) return;
        if (!NetworkUtils.checkNetworkOrToast()) return;

        SdkController sdk = SdkController.getInstance();
        // isBind defaults to false and is removed after the request is sent, so a bind flag
        // applies to one phone login only.
        Boolean isBind = sdk.getParam("isBind", false);

        ApiClient.phoneLogin(AesUtils.encrypt(phoneNumber), code, isBind,
                new DefaultLoginCallback(phoneNumber, "", CommConstants.LOGIN_FOR_PHONE));
        sdk.removeParam("isBind");
    }

    /**
     * 请求短信验证码
     */
    private void requestSmsCode() {
        SdkController sdk = SdkController.getInstance();
        // Unlike loginWithPhone, this method reads isBind without removing it, so the flag is
        // still there for the following login; here it only chooses the type passed to
        // requestCaptcha.
        Boolean isBind = sdk.getParam("isBind", false);

        if (!checkPhoneInput()) return;
        if (!NetworkUtils.checkNetworkOrToast()) return;

        int type = isBind ? 3 : 1;
        ApiClient.requestCaptcha(AesUtils.encrypt(phoneNumber), type,
                new DefaultCodeCallback(getCodeButton, codeEdit.getEditText(), null));
        // The phone is saved only after a captcha request is issued, and fillSavedCredentials
        // prefills it the next time the dialog opens.
        Q1SpUtils.savePhone(phoneNumber);
    }

    // ========== 验证方法 ==========

    /**
     * 检查验证码格式
     */
    private boolean checkCodeFormat() {
        String code = codeEdit.getText();
        boolean isValid = true;
        // An empty code passes this check, so losing focus on an empty field shows no toast;
        // checkPhoneAndCode reports emptiness on its own.
        if (!TextUtils.isEmpty(code) && !MatcherUtils.isDigits(code)) {
            showToast(ResUtils.getString(R.string.q1_enter_correct_verification_code));
            isValid = false;
        }
        return isValid;
    }

    /**
     * 检查手机号和验证码
     */
    private boolean checkPhoneAndCode() {
        // Checks the phone first, then an empty code, then the code format; each failure shows
        // exactly one toast and leaves the result false.
        boolean isValid = false;
        String code = codeEdit.getText();
        if (checkPhoneInput()) {
            if (TextUtils.isEmpty(code)) {
                showToast(ResUtils.getString(R.string.q1_enter_verification_code));
            } else if (checkCodeFormat()) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * 检查手机号格式
     */
    private boolean checkPhoneFormat() {
        boolean isValid = true;
        String phone = phoneEdit.getText();
        // As with the code, an empty phone passes here, and emptiness is reported by
        // checkPhoneInput.
        if (!TextUtils.isEmpty(phone) && !MatcherUtils.isPhoneNumber(phone)) {
            showToast(ResUtils.getString(R.string.q1_phone_number_format_error));
            isValid = false;
        }
        return isValid;
    }

    /**
     * 检查手机号输入
     */
    private boolean checkPhoneInput() {
        boolean isValid = false;
        // Stores the field text into phoneNumber before any check, so the field holds the last
        // entered value even when it is rejected.
        phoneNumber = phoneEdit.getText();
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(ResUtils.getString(R.string.q1_enter_phone_number));
        } else if (checkPhoneFormat()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * 触摸清除焦点
     */
    private void onTouchClearFocus() {
        // Any touch-down hides the keyboard. In phone mode, fields that contain text also lose
        // focus, which fires their focus listeners and so runs the format checks; empty fields
        // keep their focus.
        if (loginMode == CommConstants.LOGIN_FOR_PHONE) {
            hideKeyboard(false);
            if (phoneEdit.getText().length() > 0) {
                phoneEdit.clearFocus();
            }
            if (codeEdit.getText().length() > 0) {
                codeEdit.clearFocus();
            }
        }
        if (loginMode == CommConstants.LOGIN_FOR_ACCOUNT && config.isAccountLoginEnabled()) {
            hideKeyboard(false);
        }
    }

    // ========== UI 切换方法 ==========

    /**
     * 显示手机登录界面
     */
    private void showPhoneLogin() {
        // 切换视图
        phoneView.setVisibility(View.VISIBLE);
        accountPanel.setVisibility(View.GONE);

        // 切换指示线和颜色
        phoneIndicator.setVisibility(View.VISIBLE);
        accountIndicator.setVisibility(View.INVISIBLE);
        phoneTab.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
        accountTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_888888));

        phoneIndicator.setVisibility(View.VISIBLE);
        accountIndicator.setVisibility(View.INVISIBLE);
        phoneTab.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
        accountTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_888888));
        // With account login disabled the phone view is the only one, so the account tab is hidden
        // and the phone tab loses its blue colour and indicator.
        if (!config.isAccountLoginEnabled()){
            accountLayout.setVisibility(View.GONE);
            accountPanel.setVisibility(View.GONE);
            phoneIndicator.setVisibility(View.INVISIBLE);
            phoneTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_888888));
        }
        // 底部按钮
        registerText.setVisibility(View.GONE);
        // In phone mode the register link is always hidden, and the footer reads guest login in
        // grey, shown only when the config enables guest login.
        guestLoginText.setText(ResUtils.getString(R.string.q1_guest_login));
        // 根据配置控制游客登录显示
        if (ServiceLocator.getConfigService().isGuestLoginEnabled()) {
            guestLoginText.setVisibility(View.VISIBLE);
        } else {
            guestLoginText.setVisibility(View.GONE);
        }


        guestLoginText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_888888));

        // 设置焦点监听
        phoneEdit.setOnFocusListener(new LineEditText.OnFocusListener() {
            @Override
            public void onFocusChanged(boolean focused) {
                if (!focused && accountPanel.getVisibility() == View.GONE) {
                    checkPhoneFormat();
                }
            }
        });

        codeEdit.setOnFocusListener(new LineEditText.OnFocusListener() {
            @Override
            public void onFocusChanged(boolean focused) {
                if (!focused && accountPanel.getVisibility() == View.GONE) {
                    checkCodeFormat();
                }
            }
        });
    }

    /**
     * 显示账号登录界面
     */
    private void showAccountLogin() {
        // 根据配置控制注册按钮显示
        if (ServiceLocator.getConfigService().isRegisterEnabled()) {
            // Register is offered only in account mode, and only when the config allows it.
            registerText.setVisibility(View.VISIBLE);
        } else {
            registerText.setVisibility(View.GONE);
        }

        // 切换视图
        accountPanel.setVisibility(View.VISIBLE);
        phoneView.setVisibility(View.GONE);

        // 更新底部按钮文字
        guestLoginText.setText(ResUtils.getString(R.string.q1_forget_password));
        // In account mode the footer always shows forget password in blue, whatever the
        // guest-login setting.
        guestLoginText.setVisibility(View.VISIBLE);


        guestLoginText.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));

        // 切换指示线和颜色
        phoneTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_888888));
        accountTab.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));

        phoneIndicator.setVisibility(View.INVISIBLE);
        accountIndicator.setVisibility(View.VISIBLE);

        // Mirrors the phone case: without phone login the account view is the only one, so the
        // phone tab is hidden and the account tab loses its highlight.
        if (!config.isPhoneLoginEnabled()){
            phoneLayout.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
            accountIndicator.setVisibility(View.INVISIBLE);
            accountTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_888888));
        }
    }

    // ========== 历史记录方法 ==========

    /**
     * 重新加载账号历史
     */
    private void reloadAccountHistory() {
        // Loads the store's valid accounts, pushes them into whichever adapter exists and then
        // updates the arrow. Callers rely on the arrow hiding and the popup closing when the
        // result is empty.
        accountList = accountStore.getValidAccounts();
        if (historyAdapter != null) {
            historyAdapter.setAccounts(accountList);
        }
        updateHistoryArrow();
    }

    /**
     * 更新历史箭头显示
     */
    private void updateHistoryArrow() {
        if (accountList.size() > 0) {
            accountEdit.getCheckBox().setVisibility(View.VISIBLE);
        } else {
            accountEdit.getCheckBox().setVisibility(View.GONE);
            dismissHistory();
        }
    }

    /**
     * 切换历史记录显示
     */
    private void toggleHistory() {
        // Returns early when there are no saved accounts, even though the arrow listener has
        // already set historyShowing to true.
        if (!hasSavedAccounts()) {
            return;
        }

        if (historyPopup == null) {
            historyPopup = createHistoryPopup();
        }

        // A second call closes the popup. Opening it points the arrow up first and drops the list
        // 2 pixels higher than the field's bottom edge.
        if (historyPopup.isShowing()) {
            hideHistory();
        } else {
            setArrowState(true);
            historyPopup.showAsDropDown(accountEdit.getAccountEt(), 0, -2);
        }
    }

    /**
     * 隐藏历史记录
     */
    private void hideHistory() {
        dismissHistory();
    }

    // ========== 生命周期方法 ==========

    @Override
    protected void initView() {
        // The services must be fetched before reloadAccountHistory and switchLoginMode, which read
        // config and accountStore.
        ServiceLocator.getLoginManager().hideLoading();
        presenter = ServiceLocator.getViewManager();
        config = ServiceLocator.getConfigService();
        accountStore = ServiceLocator.getAccountService();

        // 初始化视图
        phoneTab = findViewById(R.id.tv_phone_login);
        accountTab = findViewById(R.id.tv_account_login);
        phoneView = findViewById(R.id.ll_phone_view);
        phoneEdit = findViewById(R.id.edit_phone_number);
        codeEdit = findViewById(R.id.edit_code);
        getCodeButton = findViewById(R.id.btn_get_code);

        accountPanel = findViewById(R.id.rl_account_view);
        accountEdit = findViewById(R.id.edit_username);
        passwordEdit = findViewById(R.id.edit_password);
        agreeCheckBox = findViewById(R.id.checkbox_agree);
        registerText = findViewById(R.id.tv_register);
        guestLoginText = findViewById(R.id.tv_guest_login);
        protocolLayout = findViewById(R.id.ll_protocol);
        loginButton = findViewById(R.id.btn_login);
        backIcon = findViewById(R.id.iv_back);
        protocolText = findViewById(R.id.tv_protocol);
        accountLayout = findViewById(R.id.ll_account);
        phoneLayout = findViewById(R.id.ll_phone);
        phoneIndicator = findViewById(R.id.view_phone_login);
        accountIndicator = findViewById(R.id.view_account_login);



        // 初始化协议
        agreeCheckBox.setChecked(Q1SpUtils.getPolicy("q1_login_register_policy"));
        // The agreement state is read from and written to the same preference key, so it survives
        // reopening the dialog.
        agreeCheckBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Q1SpUtils.savePolicy("q1_login_register_policy", isChecked);
                    }
                });
        protocolText.setCheckBox(agreeCheckBox);

        // 输入框类型
        phoneEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        // 返回按钮
        boolean canGoBack = ServiceLocator.getLoginManager().isEnabled();
        // The back arrow appears only when the login manager is enabled and one-key login is on.
        // Otherwise it is INVISIBLE, keeping its space, and no listener is attached to it.
        boolean showBackIcon = canGoBack && config.isOneKeyLoginEnabled();
        backIcon.setVisibility(showBackIcon ? View.VISIBLE : View.INVISIBLE);

        // 初始化账号历史
        historyAdapter = new AccountAdapter(getContext());
        // Must run after the findViewById calls, because updateHistoryArrow touches the account
        // field's checkbox.
        reloadAccountHistory();

        // 账号输入框
        accountEdit.getAccountEt().setHint(ResUtils.getString("q1_enter_account"));
        // The listener flips historyShowing before acting: true opens the list through
        // toggleHistory, false closes it. With no saved accounts the flag stays true after the
        // early return, and the next tap flips it back and closes nothing.
        accountEdit.setMyOnCheckedChangeListener(new AccountEditText.CheckedChangeListener() {
            @Override
            public void onCheckedChanged() {
                historyShowing = !historyShowing;
                if (historyShowing) {
                    toggleHistory();
                } else {
                    hideHistory();
                }
            }
        });

        // Clearing the account field also empties the password field.
        accountEdit.setClearOnClickListener(
                new AccountEditText.ClearClickListener() {
                    @Override
                    public void onClear() {
                        passwordEdit.setText("");
                    }
                });


        // 控制协议显示
        if (ServiceLocator.getConfigService().isPrivacyPolicy()) {
            protocolLayout.setVisibility(View.VISIBLE);
        } else {
            protocolLayout.setVisibility(View.GONE);
        }

        // 初始化登录模式
        switchLoginMode(loginMode);

        // 恢复上次登录的账号
        restoreLastAccount();

        // 关闭按钮
        findViewById(R.id.iv_login_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports a cancelled login with no data through CallbackManager before the dialog
                // closes.
                CallbackManager.getInstance().onLoginResult(
                        CommResultCode.RESULT_LOGIN_CANCEL,
                        null,
                        ResUtils.getString(R.string.q1_login_response_cancal)
                );
                onCloseClicked();
            }
        });

        // 初始化账号
        username = accountEdit.getText();

        // 返回按钮监听
        if (backIcon.getVisibility() == View.VISIBLE) {
            // Closes this dialog and then asks the presenter to request phone permission and log
            // in.
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCloseClicked();
                    presenter.requestPhonePermissionThenLogin();
                }
            });
        }

        // 手机登录切换
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the phone tab also closes the history popup; choosing the account tab
                // leaves the popup as it is.
                if (canSwitchLogin()) {
                    loginMode = CommConstants.LOGIN_FOR_PHONE;
                    switchLoginMode(loginMode);
                    hideHistory();
                }
            }
        });

        // 账号登录切换
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canSwitchLogin()) {
                    loginMode = CommConstants.LOGIN_FOR_ACCOUNT;
                    switchLoginMode(loginMode);
                }
            }
        });

        // 游客登录/忘记密码
        guestLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideHistory();
                // Re-read on each tap, so forget password receives the name typed now rather than
                // the one captured in initView.
                username = accountEdit.getText();
                if (isAgreed()) {
                    loginWithCurrentMode();
                } else {
                    showAgreementRequired();
                }
            }
        });

        // 获取验证码
        findViewById(R.id.btn_get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        });

        // 注册
        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideHistory();
                if (isAgreed()) {
                    presenter.showRegisterDialog();
                } else {
                    showAgreementRequired();
                }
            }
        });

        // 登录按钮
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login, register and the footer link are all gated on isAgreed, which shows the
                // agreement toast instead of proceeding.
                if (isAgreed()) {
                    requestLogin(loginMode);
                } else {
                    showAgreementRequired();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_login_way;
    }

    @Override
    public void onDetachedFromWindow() {
        // Closing the popup here stops it from staying attached after the dialog's window is gone.
        dismissHistory();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onTouchClearFocus();
        }
        // Returning true consumes every touch event that reaches the dialog, not only ACTION_DOWN.
        return true;
    }
}
