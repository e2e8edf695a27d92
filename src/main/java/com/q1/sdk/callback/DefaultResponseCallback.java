/*
 * Base request callback that shows the shared loading dialog in onStart when isShowLoading is true
 * (the default) and hides it in onFinish.
 */
package com.q1.sdk.callback;

import com.q1.common.http.callback.ResponseCallback;
import com.q1.sdk.manager.DialogManager;

/**
 * 默认的网路请求回调，主要处理请求前后的 弹窗和取消弹窗操作。
 */
public abstract class DefaultResponseCallback<T> implements ResponseCallback<T> {
    public boolean isShowLoading = true;

    public DefaultResponseCallback() {
    }

    public DefaultResponseCallback(boolean showLoading) {
        this.isShowLoading = showLoading;
    }

    @Override
    public void onStart() {
        if (isShowLoading) {
            DialogManager.getInstance().showLoading();
        }
    }

    @Override
    public void onFinish() {
        // Runs whether or not onStart showed a dialog.
        DialogManager.getInstance().hideLoading();
    }
}
