package com.q1.sdk.service;

import com.q1.sdk.entity.PayParams;

/**
 * 支付接口
 */

public interface PayService {

    /**
     * 调起支付
     * @param params
     */
    void pay(PayParams params);
}
