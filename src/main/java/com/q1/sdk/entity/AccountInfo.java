/*
 * Keeps a HashSet of Account in which identity is the username alone, through Account's equals and
 * hashCode. Both classes are Serializable with a fixed serialVersionUID of 1L, so field changes
 * must stay compatible with the stored cache.
 */
package com.q1.sdk.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * The accounts signed in on this device, one entry per username, kept in the "account" cache file.
 */
public class AccountInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * getAccountList returns this set itself, so callers can change it. Its iteration order does
     * not follow the order of adding.
     */
    private Set<Account> accountList = new HashSet<>();

    public Set<Account> getAccountList() {
        return accountList;
    }

    /**
     * Replaces the entry with the same username, so the newest password, time and user win.
     */
    public void addAccount(Account account) {
        // HashSet.add keeps an existing equal element and ignores the new one. Without this
        // remove, a repeat login would keep the old password, time and user info.
        accountList.remove(account);
        accountList.add(account);
    }

    public void remove(Account account) {
        // Matches by username only. The argument's other fields are ignored.
        accountList.remove(account);
    }

    /**
     * One remembered account; two accounts are equal when their usernames are.
     */
    public static class Account implements Serializable {
        private static final long serialVersionUID = 1L;

        private String username;
        private String password;
        private String time;
        private int loginType;
        /**
         * Serialized with the account, so UserInfo must itself be Serializable or writing the
         * cache throws NotSerializableException.
         */
        private UserInfo userInfo;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getLoginType() {
            return loginType;
        }

        public void setLoginType(int loginType) {
            this.loginType = loginType;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Account)) {
                return false;
            }
            String other = ((Account) o).username;
            // Null usernames count as equal to each other, so the set keeps at most one account
            // without a username.
            return username == null ? other == null : username.equals(other);
        }

        @Override
        public int hashCode() {
            // Uses only the username, matching equals. Changing the username of an account already
            // in the set leaves it under its old hash, where remove no longer finds it.
            return username == null ? 0 : username.hashCode();
        }
    }
}
