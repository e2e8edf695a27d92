/*
 * Brief welcome banner at the top of the screen that closes itself. show arms a 1500 ms delayed
 * message on dismissHandler, and the handler calls dismiss when the message arrives. show and
 * dismiss both swallow any exception, so failures while the activity is closing are not passed to
 * the caller.
 */
package com.q1.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.utils.StatusBarUtil;

/**
 * 欢迎框
 */

public class WelcomeDialog extends Dialog {

    // 延迟关闭
    private static final int DISMISS_DELAY_MS = 1500;
    private static final int MSG_DISMISS = 10;

    private TextView welcomeText;

    public WelcomeDialog() {
        super(SdkController.getInstance().getActivity(), R.style.WelcomeDialogTheme);
        setContentView(R.layout.dialog_welcome);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.TOP;
        dialogWindow.setAttributes(lp);
        welcomeText = findViewById(R.id.tv_welcome);
    }

    public void setWelcomeText(String welcomeText) {
        this.welcomeText.setText(welcomeText);
    }

    @Override
    public void dismiss() {
        try {
            // Guarded by isShowing, so the delayed message has no effect when the banner was
            // already closed or never shown.
            if (getWindow() != null && isShowing()) {
                super.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void show() {
        try {
            if (getWindow() != null) {
                // The window is added while not focusable and made focusable again right after, so
                // showing it does not take input focus as it appears.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                StatusBarUtil.fullScreenImmersive(getWindow().getDecorView());
                // The timer is posted before super.show, so it is armed even if showing then
                // fails.
                dismissHandler.sendEmptyMessageDelayed(MSG_DISMISS, DISMISS_DELAY_MS);
                super.show();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } catch (Exception ignored) {

        }
    }

    // 延迟关闭启动
    @SuppressLint("HandlerLeak")
    private Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // The no-argument Handler constructor binds to the looper of the thread that built the
            // dialog, so that thread must have one.
            if (msg.what == MSG_DISMISS) {
                dismiss();
            }
        }
    };
}
