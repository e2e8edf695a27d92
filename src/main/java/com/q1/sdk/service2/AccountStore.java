/*
 * Contract for the accounts saved on the device. Changes go through add and remove. The list views
 * narrow from all stored accounts, to those sorted newest first, to the valid ones, and finally to
 * the current account.
 */
package com.q1.sdk.service2;

import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.entity.UserInfo;

import java.util.List;
import java.util.Set;

public interface AccountStore {
    /**
     * 获取当前账号，即最近的一个有密码的账号；没有时返回一个新建的空账号
     *
     * @return Account 账号
     */
    AccountInfo.Account getCurrentAccount();
    
    void removeAccount(AccountInfo.Account account);
    
    void addAccount(String username, String password, long time, int loginType, UserInfo userInfo);
    
    /**
     * 获取本地存储的所有账号
     *
     * @return 账号列表
     */
    Set<AccountInfo.Account> getAccountSet();
    
    /**
     * 获取有效的账号列表
     * @return 有效的账号
     */
    List<AccountInfo.Account> getValidAccounts();
    
    /**
     * 获取排序后的账号列表
     *
     * @return 经过排序后的账号列表
     * 按时间降序排序后的结果，时间最新的账号在第一个。
     */
    List<AccountInfo.Account> getSortedAccounts();
    
    /**
     * 获取AccountInfo结构体
     * @return AccountInfo的实例
     */
    AccountInfo getAccountInfo();
}
