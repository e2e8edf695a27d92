/*
 * Starts a payment: it reports a payBegin event, then checks the cached user against the visitor
 * and minor pay switches from ConfigService. A blocked payment is stored under the freeParams key
 * in SdkController and the matching limit dialog is shown; otherwise the pay view opens with the
 * same PayParams.
 */
package com.q1.sdk.manager;

import android.text.TextUtils;

import com.q1.sdk.core.SdkController;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.service.DialogManager;
import com.q1.sdk.service.PayService;
import com.q1.sdk.service.ConfigService;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付
 */

public class PayServiceImpl implements PayService {
    public static final String TAG = "FreeManager";
    private DialogManager viewManager;

    public PayServiceImpl() {
        this.viewManager = ServiceLocator.getViewManager();
    }

    @Override
    public void pay(PayParams params) {
        String extra = Q1Utils.wrapperPayExtra(params);
        // Event params are built before developerPayload is encoded, and payBegin is reported
        // before any user check, so a blocked payment still reports a begin.
        EventParams eventParams = Q1Utils.getPaymentEventParams(params, extra);
        encodeDeveloperPayload(params);
        ReportManager.getInstance().payBegin(eventParams);
        ConfigService config = ServiceLocator.getConfigService();
        UserInfo userInfo = ServiceLocator.getUserService().getCachedUser();
        if (userInfo == null) {
            Q1LogUtils.d("free failed, userInfo is null");
            return;
        }

        // A switch value other than exactly 1 blocks; a minor here is a non-visitor whose
        // getNoneKid() is 0.
        if (userInfo.isVisitor() &&
                config.getVisitorPaySwitch() != 1) {
            cacheFreeParams(params);
            viewManager.showVisitorPayLimitDialog();
            return;
        }

        if (!userInfo.isVisitor()
                && config.getMinorPaySwitch() != 1
                && userInfo.getNoneKid() == 0) {
            cacheFreeParams(params);
            viewManager.showMinorPayLimitDialog();
            return;
        }

        viewManager.showPayView(params);
    }


    /**
     * Encodes in the caller's object, e.g. "a b&c" becomes "a+b%26c"; the same object passed again
     * is encoded again.
     */
    private void encodeDeveloperPayload(PayParams payParams) {

        if (TextUtils.isEmpty(payParams.developerPayload) == false) {

            try {
                payParams.developerPayload = URLEncoder.encode(payParams.developerPayload, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }

        }

    }

    private void cacheFreeParams(PayParams params) {
        SdkController.getInstance().putParam("freeParams", params);
    }


}
