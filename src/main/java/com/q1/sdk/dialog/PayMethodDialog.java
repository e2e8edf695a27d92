/*
 * Lets the player choose WeChat or Alipay for the order held in the constructor's PayParams. Each
 * option checks whether its app is supported; if it is not and isSandbox is true, only a toast
 * appears, and otherwise makeOrder runs. makeOrder either opens FreeActivity on a URL built from
 * the params and dismisses every dialog, or sends createOrder with the chosen pay type and leaves
 * the result to DefaultPaymentCallback. Closing reports a free-cancel result through
 * CallbackManager.
 */
package com.q1.sdk.dialog;

import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.constant.CommResultCode;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.DefaultPaymentCallback;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.entity.SdkConfig;
import com.q1.sdk.free.FreeActivity;
import com.q1.sdk.manager.DialogManager;
import com.q1.sdk.network.ApiClient;
import com.q1.sdk.network.NetworkUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.Q1Utils;

/**
 * 选择微信或支付宝支付
 */
public class PayMethodDialog extends BaseDialog {

    private final PayParams payParams;

    public PayMethodDialog(PayParams payParams) {
        this.payParams = payParams;
    }

    /**
     * When supported is false, the order is not submitted here. The web payment page opens instead
     * and every SDK dialog is dismissed. When true, the order goes to the server with payType.
     */
    private void makeOrder(int payType, boolean supported) {
        Q1LogUtils.d("makeOrder() : type = [" + payType + "], support = [" + supported + "]");
        if (NetworkUtils.checkNetworkOrToast()) {
            if (!supported) {
                FreeActivity.start(Q1Utils.generatePaymentUrl(payParams));
                DialogManager.getInstance().dismissAllDialogs();
            } else {
                ApiClient.createOrder(payType,payParams.serverId, payParams.roleId, payParams.userId, payParams.money,
                        payParams.orderItem, payParams.orderNo, payParams.orderSign,
                        payParams.developerPayload, new DefaultPaymentCallback());
            }
        }
    }

    @Override
    protected void initView() {
        setTitleRes(R.string.q1_payment_method);
        setTitleCloseVisible(false);
        setTitleBarVisible(true);

        setNamedClickListener("iv_back", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        });
        // The amount is shown as given, after a yuan sign; for example a money value of 6 appears
        // as ¥6.
        setViewText(getResId("tv_pay_money"), "¥" + payParams.money);
        setNamedClickListener("ll_wechat", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When WeChat is missing and the environment is neither 5 nor 6, makeOrder
                // receives supported=false and falls back to the web payment page.
                boolean supported = Q1Utils.supportWechat();
                if (!supported && isSandbox()) {
                    Q1ToastUtils.showTips("未检测到微信，请安装登录最新版本的微信");
                } else {
                    makeOrder(CommConstants.PAY_WEIXIN, supported);
                }
            }
        });

        setNamedClickListener("ll_alipay", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean supported = Q1Utils.supportAlipay();
                if (!supported && isSandbox()) {
                    Q1ToastUtils.showTips("未检测到支付宝，请安装登录最新版本的支付宝");
                } else {
                    makeOrder(CommConstants.PAY_ALIPAY, true);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_free_center;
    }

    @Override
    protected void onCloseClicked() {
        // The base close runs first, then RESULT_FREE_CANCEL is dispatched; the back button
        // reaches this path as well.
        super.onCloseClicked();
        CallbackManager.getInstance().dispatchFreeResult(CommResultCode.RESULT_FREE_CANCEL, "支付取消");
    }

    public boolean isSandbox() {
        SdkConfig sdkConfig = SdkController.getInstance().getSdkConfig();
        // True only for environment ids 5 and 6.
        return sdkConfig.getEnvironment() == 5 || sdkConfig.getEnvironment() == 6;
    }
}
