/*
 * Base for titled dialogs whose close and back buttons both call dismissDialog, which closes only
 * this dialog and which subclasses can override. The layout comes from getLayoutId during
 * construction. initView runs on each attach, after the window background is made transparent. A
 * hardware back key press is reported to DialogManager.dismissAllPopups before normal key
 * handling.
 */
package com.q1.sdk.dialog;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.q1.sdk.R;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.manager.DialogManager;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.TitleView;

/**
 * 带标题栏的弹窗基类
 */

public abstract class BaseTitleDialog extends Dialog {

    private TitleView titleView;

    public BaseTitleDialog() {
        super(SdkController.getInstance().getActivity(), R.style.DialogTheme);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // getLayoutId is called from this constructor, before subclass fields exist, so it must
        // not depend on them.
        setContentView(getLayoutId());
        // Because the dialog is non-cancelable, the default back handling that dispatchKeyEvent
        // passes on does not cancel it by itself.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        titleView = findViewById(getResId("title_view"));
        if (titleView != null) {
            titleView.setOnCloseClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    dismissDialog();
                }
            });
            titleView.setOnBackClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    dismissDialog();
                }
            });
        }
    }

    protected int getResId(String resName) {
        return ResUtils.getId(resName);
    }

    protected int getStringResId(String resName) {
        return ResUtils.getString(resName);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected void dismissDialog() {
        dismiss();
    }

    protected void setTitleRes( int titleRes) {
        if (titleView != null) {
            titleView.setTitle(titleRes);
        }
    }

    protected void setTitleBarVisible(boolean visible) {
        if (titleView != null) {
            titleView.setTitleVisible(visible);
        }
    }

    protected void setTitleCloseVisible(boolean visible) {
        if (titleView != null) {
            titleView.setCloseVisible(visible);
        }
    }

    protected void setTitleBackVisible(boolean visible) {
        if (titleView != null) {
            titleView.setBackVisible(visible);
        }
    }


    protected void setViewClickListener( int viewId,  android.view.View.OnClickListener listener) {
        findViewById(viewId).setOnClickListener(listener);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The transparent background is set before initView, so a subclass can still change it
        // there.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // 返回键按下时通知弹窗管理
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    DialogManager.getInstance().dismissAllPopups();
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }
}
