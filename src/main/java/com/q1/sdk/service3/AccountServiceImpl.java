/*
 * Keeps the saved login accounts in one serialized AccountInfo object in the app cache directory.
 * getAccountInfo loads that object once and keeps it in a field. addAccount and removeAccount
 * change the cached object and then rewrite the whole file. The read methods build on each other:
 * getAccountSet gives the stored accounts, getSortedAccounts orders them newest first,
 * getValidAccounts keeps those with a non-empty password, and getCurrentAccount takes the first of
 * those.
 */
package com.q1.sdk.service3;

import android.text.TextUtils;

import com.q1.common.util.ObjectUtils;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.service2.AccountStore;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AccountServiceImpl implements AccountStore {
    public static final    String      TAG         = "AccountService";
    private                AccountInfo accountInfo = null;
    
    /**
     * Uses Java serialization of the whole object and replaces the file contents on every save.
     * Any failure is logged and swallowed, so callers cannot tell that the write failed.
     */
    public static void saveAccountInfo(AccountInfo account) {
        ObjectOutputStream oos = null;
        try {
            File historyFile = getHistoryFile();
            oos = new ObjectOutputStream(new FileOutputStream(historyFile));
            oos.writeObject(account);
        } catch (Exception E) {
            Q1LogUtils.d("Save account history failed," + E.getMessage());
        } finally {
            ObjectUtils.closeQuietly(oos);
        }
    }
    
    public static AccountInfo loadAccountInfo() {
        ObjectInputStream ois = null;
        try {
            File historyFile = getHistoryFile();
            ois = new ObjectInputStream(new FileInputStream(historyFile));
            // On first run getHistoryFile has just created an empty file, so the ObjectInputStream
            // constructor throws EOFException and the catch returns an empty AccountInfo. An
            // unreadable file takes the same path.
            return (AccountInfo) ois.readObject();
        } catch (Exception E) {
            Q1LogUtils.d("Did not have any account history to recover：" + E.getMessage());
            return new AccountInfo();
        } finally {
            ObjectUtils.closeQuietly(ois);
        }
    }
    
    /**
     * Always the file named account in the context's cache directory. It is created if absent so
     * the streams above have something to open. Requires SdkController to already hold a context.
     */
    private static File getHistoryFile() throws IOException {
        File cacheDir = SdkController.getInstance().getContext().getCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File result = new File(cacheDir, "account");
        Q1LogUtils.d(result.exists() + "account historyFile:" + result.getName());
        if (!result.exists()) {
            result.createNewFile();
        }
        return result;
    }
    
    
    @Override
    public AccountInfo.Account getCurrentAccount() {
        List<AccountInfo.Account> validAccounts = getValidAccounts();
        // Used when no account has a password: a new empty Account, so the result is never null.
        AccountInfo.Account        currentAccount = new AccountInfo.Account();
        if (validAccounts != null && validAccounts.size() > 0) {
            currentAccount = validAccounts.get(0);
        }
        return currentAccount;
    }
    
    @Override
    public void removeAccount(AccountInfo.Account account) {
        AccountInfo accountInfo = getAccountInfo();
        // The cached object is changed before saving, so the in-memory list reflects the removal
        // even when the save fails.
        accountInfo.remove(account);
        saveAccountInfo(accountInfo);
    }
    
    @Override
    public void addAccount(String name, String password, long time, int type, UserInfo user) {
        AccountInfo accountInfo = getAccountInfo();
        AccountInfo.Account account = new AccountInfo.Account();
        account.setUsername(name);
        account.setPassword(password);
        // The timestamp is converted by StringUtil.timeStampDate and stored as time, and
        // getSortedAccounts orders on that stored value.
        account.setTime(StringUtil.timeStampDate(time));
        account.setLoginType(type);
        account.setUserInfo(user);
        accountInfo.addAccount(account);
        saveAccountInfo(accountInfo);
    }
    
    
    @Override
    public Set<AccountInfo.Account> getAccountSet() {
        Set<AccountInfo.Account> accountSet = new HashSet<>();
        AccountInfo              accountInfo = getAccountInfo();
        if (accountInfo != null) {
            accountSet = accountInfo.getAccountList();
        }
        return accountSet;
    }
    
    @Override
    public List<AccountInfo.Account> getValidAccounts() {
        List<AccountInfo.Account> sortedAccountList = new ArrayList<>();
        List<AccountInfo.Account> sortedAccounts    = getSortedAccounts();
        for (AccountInfo.Account account : sortedAccounts) {
            // Accounts with a null or empty password are left out.
            if (!TextUtils.isEmpty(account.getPassword())) {
                sortedAccountList.add(account);
            }
        }
        return sortedAccountList;
    }
    
    @Override
    public List<AccountInfo.Account> getSortedAccounts() {
        List<AccountInfo.Account> result      = new ArrayList<>();
        Set<AccountInfo.Account>  accountSet = getAccountSet();
        if (accountSet != null && accountSet.size() > 0) {
            result.clear();
            // Copied into a new list so that sorting does not touch the stored set.
            for (AccountInfo.Account a : accountSet) {
                result.add(a);
            }
            // 根据时间降序排列
            Collections.sort(result, new Comparator<AccountInfo.Account>() {
                @Override
                public int compare(AccountInfo.Account o1, AccountInfo.Account o2) {
                    // Comparing o2 to o1 reverses the natural order, so the greatest time comes
                    // first.
                    return o2.getTime().compareTo(o1.getTime());
                }
            });
        }
        return result;
    }
    
    @Override
    public AccountInfo getAccountInfo() {
        // Loaded only once per instance; a later change to the file made by another instance is
        // not read.
        if (accountInfo == null) {
            accountInfo = loadAccountInfo();
        }
        return accountInfo;
    }
}
