/*
 * Contract for the login session. saveLogin records a login response, saveUser and refreshUser
 * update the user, and the getters read the token, id, name, guest flag and login state. logout
 * and clearSession end the session; the cached getter is separate from getUser.
 */
package com.q1.sdk.service2;

import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.UserInfo;

public interface UserService {
    
    /**
     * 获取用户信息
     * @return 用户信息
     */
    UserInfo getUser();
    
    /**
     * 用户注销登录
     */
    void logout();
    
    /**
     * 通过登录的响应实体存储当前账户信息
     *
     * @param loginEntity 登录信息的响应实体
     */
    void saveLogin(LoginEntity loginEntity);
    
    /**
     * 保存用户信息
     *
     * @param user 用户信息
     */
    void saveUser(UserInfo user);
    
    /**
     * 刷新用户信息
     */
    void refreshUser();
    
    /**
     * 获取用户信息的缓存
     *
     * @return 用户信息的缓存
     */
    UserInfo getCachedUser();
    
    /**
     * 用户登录的token
     *
     * @return token
     */
    String getToken();
    
    /**
     * 用户id
     * @return 用户id
     */
    String getUserId();
    
    /**
     * 用户名称
     * @return 用户名称
     */
    String getUsername();
    
    /**
     * 判断游客
     *
     * @return 游客返回true
     */
    boolean isGuest();
    
    /**
     * 判断是否已登录
     *
     * @return 存在登录信息返回true
     */
    boolean isLoggedIn();
    /**
     * 清除用户会话
     */
    void clearSession();

}
