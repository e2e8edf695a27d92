/*
 * Base for the SDK's full dialogs. The constructor attaches a dialog to the activity held by
 * SdkController, inflates the subclass layout and makes it non-cancelable; initView runs later, in
 * onAttachedToWindow. An optional title bar, found by the resource name "title_view", routes close
 * to onCloseClicked (DialogManager.dismissAllDialogs) and back to onBackClicked
 * (DialogManager.dismissTopDialog). setupWindow turns the dialog into a left-side panel and sets
 * isReady, which onTouchEvent reads to allow tap-to-dismiss.
 */
package com.q1.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.manager.DialogManager;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StatusBarUtil;
import com.q1.sdk.widget.TitleView;

/**
 * 弹窗基类
 */

public abstract class BaseDialog extends Dialog {

    private TitleView titleView;
    /**
     * Set only by setupWindow. Until then a touch never dismisses the dialog, so only subclasses
     * that call setupWindow get tap-to-close.
     */
    protected boolean isReady;

    public BaseDialog() {
        super(SdkController.getInstance().getActivity(), R.style.DialogTheme);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // getLayoutId runs from this superclass constructor, before subclass field initializers
        // and constructor bodies. Implementations must therefore return a constant and not depend
        // on subclass fields.
        setContentView(getLayoutId());
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        isReady = false;
        // The title helpers below do nothing when the layout has no view with this name.
        titleView = findViewById(getResId("title_view"));
        if (titleView != null) {
            titleView.setOnCloseClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    onCloseClicked();
                }
            });
            titleView.setOnBackClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    onBackClicked();
                }
            });
        }
    }

    protected int getResId(String resName) {
        return ResUtils.getId(resName);
    }

    protected abstract int getLayoutId();

    /**
     * Called on each attach rather than in the constructor, so subclasses bind their views after
     * their own constructor has set their fields.
     */
    protected abstract void initView();

    protected void onCloseClicked() {
        DialogManager.getInstance().dismissAllDialogs();
    }

    protected void onBackClicked() {
        DialogManager.getInstance().dismissTopDialog();
    }

    protected void setTitleRes( int titleRes) {
        if (titleView != null) {
            titleView.setTitle(titleRes);
        }
    }

    protected void setTitleTextSize( int titleSize) {
        if (titleView != null) {
            titleView.setTitleTextSize(titleSize);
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

    protected TitleView getTitleView() {
        if (titleView == null) {
            return null;
        }
        return titleView;
    }


    protected void setViewClickListener( int viewId,  android.view.View.OnClickListener listener) {
        findViewById(viewId).setOnClickListener(listener);
    }

    protected void setNamedClickListener( String viewName,
                                          android.view.View.OnClickListener listener) {
        findViewById(getResId(viewName)).setOnClickListener(listener);
    }

    public void setViewText( @IdRes int viewId,  String text) {
        TextView textView = findViewById(viewId);
        textView.setText(text);
    }

    public void showToast( String message) {
        Q1ToastUtils.showTips(message);
    }

    public void hideKeyboard(boolean clearFocus) {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null while the window has no decor view yet; in that case nothing
        // is hidden.
        android.view.View focusView = getWindow().peekDecorView();
        if (null != focusView) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            if (clearFocus) {
                focusView.clearFocus();
            }
        }
    }

    /**
     * Dialog适配横竖屏
     */
    protected void setupWindow() {
        StatusBarUtil.fullScreenImmersive(getWindow().getDecorView());
        isReady = true;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is a third of the screen width, plus 20 in landscape (lp.width is in pixels). For
        // example, a 2400-wide landscape screen gives 800 + 20 = 820. Portrait uses the full
        // width.
        int width = ServiceLocator.getDeviceService().getScreenWidth() / 3;
        if(SdkController.getInstance().getActivity().getResources().getConfiguration().orientation!=Configuration.ORIENTATION_PORTRAIT) {
            // 横屏时宽度再加20
            width+=20;
            lp.width=width;
            setTitleTextSize(R.dimen.q1_sp_12);
        }else{
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            setTitleTextSize(R.dimen.q1_dp_16);
        }
        // Unlike the constructor's default, a panel set up here can be cancelled by back and by
        // touches outside.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        lp.gravity = Gravity.LEFT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initView();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Only ACTION_DOWN is handled. With the soft keyboard up, a tap only hides it and clears
        // focus. A later tap, once isReady is set and the dialog is showing, brings back the float
        // ball and dismisses the dialog.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (StatusBarUtil.isSoftShowing(SdkController.getInstance().getActivity())) {
                hideKeyboard(true);
            } else if (isReady && isShowing()) {
                SdkController.getInstance().showFloatBall();
                dismiss();
            }
        }
        // Returning false leaves the event unconsumed.
        return false;
    }
}
