/*
 * Cancelable dialog with a transparent window background that runs a rotating loading indicator
 * while it is attached.
 */
package com.q1.sdk.dialog;

import android.view.Window;

import com.q1.sdk.R;
import com.q1.sdk.widget.RotateLoading;

public class LoadingDialog extends BaseDialog {

    private RotateLoading loadingView;

    public LoadingDialog() {
        // The window is set up in the constructor, before initView, so back presses and outside
        // touches cancel the dialog.
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initView() {
        loadingView = findViewById(R.id.view_loading);
        loadingView.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_loading;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation when the dialog is detached; the isStarted check skips the stop when
        // the indicator is not running.
        if (loadingView.isStarted()) {
            loadingView.stop();
        }
    }


}
