package com.q1.sdk.service;

/**
 * 用户服务：service3.UserService 实现的接口，即 service2.UserService
 */
public interface UserService extends com.q1.sdk.service2.UserService {
}
