/*
 * Handles the order-creation reply for a payment. A failed request, or an order whose code is not
 * 1, becomes a FreeBo result passed to CallbackManager.onFreeResult. Code 1 closes all dialogs and
 * opens FreeActivity with the order URL and the same FreeBo.
 */
package com.q1.sdk.callback;

import com.q1.sdk.R;
import com.q1.sdk.manager.DialogManager;
import com.q1.sdk.bo.FreeBo;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.constant.CommResultCode;
import com.q1.sdk.entity.OrderEntity;
import com.q1.sdk.free.FreeActivity;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;

public class DefaultPaymentCallback extends DefaultResponseCallback<OrderEntity> {

    /**
     * One FreeBo per callback instance; its handled flag lets only the first result reach the
     * host.
     */
    private FreeBo mPaymentBo = new FreeBo();

    @Override
    public void onFailure(int statusCode, Throwable throwable) {
        // The toast text is replaced for CODE_SERVER_ERR and for messages that name
        // UnknownHostException or SocketTimeoutException. mPaymentBo.message still gets the raw
        // throwable message.
        String msg = throwable.getMessage();
        if (statusCode == CommConstants.CODE_SERVER_ERR) {
            msg = ResUtils.getString(R.string.q1_service_err);
        }
        if (msg != null && (msg.contains("UnknownHostException") || msg.contains("SocketTimeoutException"))) {
            msg = ResUtils.getString(R.string.q1_hint_network);
        }
        Q1ToastUtils.showTips(msg);
        // Status code 4 maps to RESULT_FREE_ORDER_SIGN_ERROR; every other failure maps to
        // RESULT_FREE_ERROR.
        if (statusCode == 4) {
            mPaymentBo.code = CommResultCode.RESULT_FREE_ORDER_SIGN_ERROR;
        } else {
            mPaymentBo.code = CommResultCode.RESULT_FREE_ERROR;
        }
        mPaymentBo.message = throwable.getMessage();

        CallbackManager.getInstance().onFreeResult(mPaymentBo);
    }

    @Override
    public void onSuccess(OrderEntity orderEntity) {
        // A null entity produces no result, so the host gets no payment callback from this reply.
        if (orderEntity != null) {
            if (orderEntity.getCode() != 1) {
                Q1ToastUtils.showTips(orderEntity.getMessage());

                // The server's own code and message are passed on unchanged, so the host sees the
                // order's code, not an SDK result constant.
                mPaymentBo.code = orderEntity.getCode();
                mPaymentBo.message = orderEntity.getMessage();
                CallbackManager.getInstance().onFreeResult(mPaymentBo);
            } else {
                String url = orderEntity.getUrl();
                Q1LogUtils.d("PayCenterDialog url: " + url);

                DialogManager.getInstance().dismissAllDialogs();
                FreeActivity.start(url, mPaymentBo);
            }
        }
    }
}
