package com.q1.sdk.service;

import com.q1.sdk.entity.UserInfo;

/**
 * 用户服务，在 service2.UserService 之上加入调用方使用的名称
 */
public interface UserService extends com.q1.sdk.service2.UserService {

    /**
     * 当前用户信息（缓存）
     */
    UserInfo getUserInfo();

    /**
     * 会话 token，拼接在网页地址后
     */
    String getSessionId();

    /**
     * 网页地址后拼接的用户参数
     */
    String getUrlParams();
}
