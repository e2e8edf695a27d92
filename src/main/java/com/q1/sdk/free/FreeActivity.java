package com.q1.sdk.free;

import android.app.Activity;
import android.content.Intent;

import com.q1.sdk.bo.FreeBo;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.constant.CommResultCode;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.webview.WebActivity;

/**
 * 支付页面：在 WebView 中打开支付地址。页面关闭时，本次支付若还没有结果，按取消回调
 */
public class FreeActivity extends WebActivity {

    /**
     * The payment in progress; one page at a time, handed over by start.
     */
    private static FreeBo pendingFree;

    public static void start(String url) {
        start(url, new FreeBo());
    }

    public static void start(String url, FreeBo freeBo) {
        Q1LogUtils.d("FreeActivity start: " + url);
        pendingFree = freeBo;
        Activity activity = SdkController.getInstance().getActivity();
        Intent intent = new Intent(activity, FreeActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SHOW_HEADER, true);
        activity.startActivity(intent);
    }

    @Override
    public void finish() {
        FreeBo freeBo = pendingFree;
        pendingFree = null;
        if (freeBo != null && !freeBo.handled) {
            freeBo.code = CommResultCode.RESULT_FREE_CANCEL;
            freeBo.message = "cancel";
            CallbackManager.getInstance().onFreeResult(freeBo);
        }
        super.finish();
    }
}
