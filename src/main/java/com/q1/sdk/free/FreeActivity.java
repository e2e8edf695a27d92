/*
 * Opens a payment URL in this WebView page and makes sure the game gets a result once the page
 * closes. start stores the payment in a static field and launches the page. finish takes the
 * payment back and clears the field; unless it was already handled, it queries the order and
 * passes the outcome to CallbackManager.onFreeResult.
 */
package com.q1.sdk.free;

import android.app.Activity;
import android.content.Intent;

import com.q1.sdk.bo.FreeBo;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.DefaultResponseCallback;
import com.q1.sdk.constant.CommResultCode;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.entity.OrderEntity;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.network.ApiClient;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.webview.WebActivity;

/**
 * 支付页面：在 WebView 中打开支付地址。页面关闭时，本次支付若还没有结果，向服务器查询订单结果并回调
 */
public class FreeActivity extends WebActivity {

    /**
     * The payment in progress; one page at a time, handed over by start.
     */
    private static FreeBo pendingFree;

    public static void start(String url) {
        // Without a FreeBo of its own, a fresh one is made, so the page always has a payment to
        // report on.
        start(url, new FreeBo());
    }

    public static void start(String url, FreeBo freeBo) {
        Q1LogUtils.d("FreeActivity start: " + url);
        // A later start overwrites any payment whose page hasn't closed yet, so only the newest
        // payment gets a result query.
        pendingFree = freeBo;
        Activity activity = SdkController.getInstance().getActivity();
        Intent intent = new Intent(activity, FreeActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SHOW_HEADER, true);
        activity.startActivity(intent);
    }

    /**
     * Closing the page asks the server for the order's result (code 0 once paid); a failed query
     * reports RESULT_FREE_ERROR.
     */
    @Override
    public void finish() {
        final FreeBo freeBo = pendingFree;
        // Cleared first so that a second finish call finds null and sends no further query or
        // callback.
        pendingFree = null;
        // The order number comes from the PayParams kept under this key; when none are stored, an
        // empty order number is queried.
        PayParams params = SdkController.getInstance().getParam("reportFreeParamsInfo", null);
        if (freeBo != null && !freeBo.handled) {
            ApiClient.queryOrder(params == null ? "" : params.orderNo, new DefaultResponseCallback<OrderEntity>(false) {
                @Override
                public void onSuccess(OrderEntity orderEntity) {
                    freeBo.code = orderEntity.getCode();
                    freeBo.message = orderEntity.getMessage();
                    CallbackManager.getInstance().onFreeResult(freeBo);
                }

                @Override
                public void onFailure(int code, Throwable error) {
                    freeBo.code = CommResultCode.RESULT_FREE_ERROR;
                    freeBo.message = error.getMessage();
                    CallbackManager.getInstance().onFreeResult(freeBo);
                }
            });
        }
        super.finish();
    }
}
