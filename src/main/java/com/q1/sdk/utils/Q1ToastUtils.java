/*
 * Shows short text as a centred custom toast, and a greeting through one reused WelcomeDialog.
 * Both take the current activity from SdkController.
 */
package com.q1.sdk.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.q1.sdk.R;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.dialog.WelcomeDialog;

public class Q1ToastUtils {
    private static WelcomeDialog welcomeDialog;

    public static Toast ToastMessage(String message) {
        // The view is inflated from the activity while the toast is created from the application
        // context, so getActivity() must be non-null here.
        LayoutInflater layoutInflater = SdkController.getInstance().getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialog_hint, null);
        TextView text = (TextView) view.findViewById(R.id.tv_hint);
        text.setText(message);
        Toast toast = new Toast(SdkController.getInstance().getApplication());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
        return toast;
    }

    public static void showTips(String msg) {
        // Null or empty messages are dropped instead of showing a blank toast.
        if (!TextUtils.isEmpty(msg)) {
            ToastMessage(msg);
        }
    }

    /**
     * 显示欢迎对话框
     */
    public static void showWelcomeTip(String username) {
        Activity activity = SdkController.getInstance().getActivity();
        // The dialog is created once and kept in a static field, so later calls only replace its
        // text.
        if (welcomeDialog == null) {
            welcomeDialog = new WelcomeDialog();
        }
        // The q1_welcome resource is a format string that receives the user name.
        String welcome = String.format(ResUtils.getString(R.string.q1_welcome), username);
        welcomeDialog.setWelcomeText(welcome);
        // The text is updated even when the activity is missing or finishing; the dialog is shown
        // only while the activity is alive.
        if (activity != null && !activity.isFinishing()) {
            welcomeDialog.show();
        }
    }

}
