/*
 * Tells the user about a phone-binding problem and offers one next step. The config's
 * account-login flag, read once in initView, chooses both the button's action and its wording.
 * When it is enabled the button opens the account login type; otherwise it opens ViewManager link
 * 2. The constructor's type chooses the message: 2 and 3 each have their own string, and any other
 * type keeps the layout's text.
 */
package com.q1.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.service.ViewManager;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;

public class PromptDialog extends BaseTitleDialog {


    private TextView messageView;
    private Button okButton;
    private int type;
    private ViewManager presenter;


    public PromptDialog(int type) {
        this.type = type;
    }

    private String getString(int resId) {
        return ResUtils.getString(resId);
    }

    private void setMessage(String message) {
        messageView.setText(message);
    }

    private void showAccountPrompt() {
        okButton.setText(ResUtils.getString(R.string.q1_go_account));
        // Only types 2 and 3 change the message; for example, type 1 keeps the layout's default
        // text while the button label is still set.
        if (type == 2) {
            setMessage(getString(R.string.q1_login_not_bind_phone));
        }
        if (type == 3) {
            setMessage(getString(R.string.q1_login_bind_phone_different_jump));
        }
    }

    private void showAccountCenterPrompt() {
        okButton.setText(ResUtils.getString(R.string.q1_go_account_center));
        if (type == 2) {
            setMessage(getString(R.string.q1_login_not_bind_phone_jump));
        }
        if (type == 3) {
            setMessage(getString(R.string.q1_login_bind_phone_different));
        }
    }

    @Override
    protected void initView() {
        setTitleRes(R.string.q1_tip);
        setTitleBackVisible(false);
        setTitleBarVisible(true);

        presenter = ServiceLocator.getViewManager();
        messageView = findViewById(R.id.tv_tip);
        okButton = findViewById(R.id.btn_ok);

        // Read once and captured, so the click action always matches the wording chosen below.
        final boolean needAccountLogin = ServiceLocator.getConfigService().isAccountLoginEnabled();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before either navigation starts.
                dismissDialog();
                Q1LogUtils.e("needAccountLogin:" + needAccountLogin);
                if (needAccountLogin) {
                    presenter.showLoginType(CommConstants.LOGIN_FOR_ACCOUNT);
                } else {
                    ServiceLocator.getViewManager().openLink(2);
                }
            }
        });

        if (needAccountLogin) {
            showAccountPrompt();
        } else {
            showAccountCenterPrompt();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_prompt;
    }


}
