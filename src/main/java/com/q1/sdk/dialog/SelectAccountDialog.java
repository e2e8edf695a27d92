/*
 * Lists saved accounts in the order given by the account service and lets the user log back in
 * with one, delete one after confirmation, or start a new login. Tapping an account dispatches on
 * the login type stored with it: direct account login when a password is saved, guest login, the
 * phone-permission flow for one-key entries, or otherwise the login-type screen. Deleting goes
 * through a ConfirmCancelDialog kept in deleteDialog, whose confirm handler removes the account
 * and reloads the adapter.
 */
package com.q1.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.adapter.AccountListAdapter;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.network.AesUtils;
import com.q1.sdk.network.ApiClient;
import com.q1.sdk.network.NetworkUtils;
import com.q1.sdk.service.DialogManager;
import com.q1.sdk.service2.AccountStore;
import com.q1.sdk.service.ConfigService;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;

/**
 * 选择账号对话框
 * 显示账号列表，支持切换账号或添加新账号
 */
public class SelectAccountDialog extends BaseDialog {

    // ========== 成员变量 ==========
    private AccountStore accountStore;
    private DialogManager presenter;
    private ConfigService config;
    private AccountListAdapter accountAdapter;
    /**
     * Replaced on every confirmDelete call; dismissDeleteDialog acts on the most recent one.
     */
    private ConfirmCancelDialog deleteDialog;

    // UI 控件
    private TextView newAccountText;
    private ListView accountListView;

    // ========== 工具方法 ==========

    /**
     * 确认删除账号
     */
    private void confirmDelete(final AccountInfo.Account account) {
        // The username is inserted into the localized tip with String.format, so it appears only
        // where the resource string has a placeholder.
        String content = String.format(
                ResUtils.getString(R.string.q1_delete_account_tip),
                account.getUsername()
        );
        String okText = ResUtils.getString(R.string.q1_confirm_delete);
        String cancelText = ResUtils.getString(R.string.q1_cancel);

        deleteDialog = new ConfirmCancelDialog(content, okText, cancelText);
        deleteDialog.setOnConfirmAndCancelClickListener(new ConfirmCancelDialog.ConfirmCancelListener() {
            @Override
            public void onConfirm(View button) {
                // The account is removed first and the adapter is then refilled from the service's
                // sorted list, so the deleted entry disappears and the order is recomputed.
                accountStore.removeAccount(account);
                if (accountAdapter != null) {
                    // 刷新账号列表
                    accountAdapter.setAccounts(ServiceLocator.getAccountService().getSortedAccounts());
                }
                dismissDeleteDialog();
            }

            @Override
            public void onCancel(View button) {
                dismissDeleteDialog();
            }
        });
        deleteDialog.show();
    }

    private void showFloatBall() {
        SdkController.getInstance().showFloatBall();
    }

    /**
     * 关闭删除确认对话框
     */
    private void dismissDeleteDialog() {
        deleteDialog.dismissDialog();
    }

    // ========== 生命周期方法 ==========

    @Override
    protected void initView() {
        presenter = ServiceLocator.getViewManager();
        accountStore = ServiceLocator.getAccountService();
        config = ServiceLocator.getConfigService();

        // 设置对话框窗口
        setupWindow();
        setTitleCloseVisible(true);
        setTitleBarVisible(false);
        setTitleRes(R.string.q1_select_account);

        // 标题栏返回按钮
        if (getTitleView() != null) {
            getTitleView().setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked();
                }
            });
        }

        // 初始化 UI 控件
        newAccountText = findViewById(R.id.tv_new_account_login);
        accountListView = findViewById(R.id.listview_account);

        // 初始化账号列表适配器
        accountAdapter = new AccountListAdapter(getContext());
        // The adapter is filled once here and refreshed afterwards only when an account is
        // deleted.
        accountAdapter.setAccounts(ServiceLocator.getAccountService().getSortedAccounts());
        accountListView.setAdapter(accountAdapter);

        // 添加新账号按钮
        newAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this dialog, shows the float ball again and opens the login screen for
                // the login type saved in preferences.
                onCloseClicked();
                showFloatBall();
                presenter.showLoginType(Q1SpUtils.getLoginType());
            }
        });

        // 账号列表操作监听
        accountAdapter.setListener(new AccountListAdapter.AccountListListener() {
            @Override
            public void onAccountClick(View view, AccountInfo.Account accountEntity) {
                // The float ball is shown before the network check, so it reappears even when the
                // check fails and nothing else happens.
                showFloatBall();
                Q1LogUtils.d("accountEntity:" + accountEntity.toString());
                if (!NetworkUtils.checkNetworkOrToast()) {
                    return;
                }

                int loginType = accountEntity.getLoginType();
                // 账号登录
                if (loginType == CommConstants.LOGIN_FOR_ACCOUNT && config.isAccountLoginEnabled()) {
                    if (!TextUtils.isEmpty(accountEntity.getPassword())) {
                        // 直接使用密码登录
                        ApiClient.accountLogin(
                                accountEntity.getUsername(),
                                AesUtils.encrypt(accountEntity.getPassword()),
                                new DefaultLoginCallback(
                                        accountEntity.getUsername(),
                                        accountEntity.getPassword(),
                                        2
                                )
                        );
                    } else {
                        presenter.showLoginType(loginType);
                    }
                }
                // 游客登录
                else if (loginType == CommConstants.LOGIN_FOR_GUEST_LOGIN) {
                    // Guest entries log in straight away, with no further input.
                    ApiClient.guestLogin(
                            new DefaultLoginCallback(CommConstants.LOGIN_FOR_GUEST_LOGIN)
                    );
                }
                else if (ServiceLocator.getLoginManager().isEnabled() && config.isOneKeyLoginEnabled()
                        && loginType == CommConstants.LOGIN_FOR_ONE_KEY) {
                    // One-key entries take this permission flow only when both the login manager
                    // and the config allow it; otherwise they fall through to the login-type
                    // screen.
                    presenter.requestPhonePermissionThenLogin();
                } else {
                    presenter.showLoginType(loginType);
                }
            }

            @Override
            public void onCurrentAccountClick(View view, AccountInfo.Account accountEntity) {
            }

            @Override
            public void onDeleteClick(View view, AccountInfo.Account accountEntity) {
                showFloatBall();
                // The account is removed only after the user confirms in the dialog that
                // confirmDelete builds.
                confirmDelete(accountEntity);
            }
        });

        // 拦截根布局的点击事件
        findViewById(R.id.ly_root).setOnClickListener(new View.OnClickListener() {
            // setOnClickListener makes the root view clickable, and that is what lets it consume
            // taps.
            @Override
            public void onClick(View v) {
                // 空实现，拦截点击事件
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_select_account;
    }
}
