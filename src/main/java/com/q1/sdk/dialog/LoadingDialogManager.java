/*
 * Shows at most one loading dialog at a time, built directly from the dialog_loading layout with
 * no title and not cancelable by an outside touch.
 */
package com.q1.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.q1.sdk.R;
import com.q1.sdk.widget.RotateLoading;

public class LoadingDialogManager {
    private Context context;
    /**
     * Static, so every manager instance shares it; calling show on any instance dismisses a dialog
     * opened by another.
     */
    public static Dialog dialog;

    private RotateLoading loadingView;

    public LoadingDialogManager(Context context) {
        this.context = context;
    }

    public void show() {
        // Dismissing first keeps a second call to show from stacking two dialogs.
        dismiss();
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCanceledOnTouchOutside(false);
        loadingView = dialog.findViewById(R.id.view_loading);
        loadingView.start();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
