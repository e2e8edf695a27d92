/*
 * Holds the signed-in user's fields as a plain bean: setters fill it and getters read it. The
 * Boolean and Integer fields are boxed so that a claim which is absent can stay null, and Java
 * serialization writes and reads the object for the cache.
 */
package com.q1.sdk.entity;

import java.io.Serializable;

/**
 * The signed-in user, filled from the access token's claims and kept in userinfo.cache.
 * Claims missing from the token stay null; the boolean and int getters then read false and 0.
 */
public class UserInfo implements Serializable {
    /**
     * Fixed so a cached user written earlier still reads after compatible changes; changing a
     * field's type makes the old cache fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String userName;
    private String session;
    private String realName;
    private String mobile;
    private String mobileNumber;
    /**
     * Boxed Boolean keeps "not sent" apart from false, while the is-getters use
     * Boolean.TRUE.equals so null and false both read false; e.g. visitor null gives isVisitor()
     * false.
     */
    private Boolean visitor;
    private Boolean isBindMobile;
    private Boolean isPassWord;
    private Boolean newUser;
    private Integer readNameStatus;
    private Integer noneKid;
    /**
     * A primitive long, so it reads 0 until setExp is called, unlike the boxed fields.
     */
    private long exp;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public boolean isVisitor() {
        return Boolean.TRUE.equals(visitor);
    }

    public void setVisitor(Boolean visitor) {
        this.visitor = visitor;
    }

    public boolean isBindMobile() {
        return Boolean.TRUE.equals(isBindMobile);
    }

    public void setIsBindMobile(Boolean isBindMobile) {
        this.isBindMobile = isBindMobile;
    }

    public boolean isPassWord() {
        return Boolean.TRUE.equals(isPassWord);
    }

    public void setIsPassWord(Boolean isPassWord) {
        this.isPassWord = isPassWord;
    }

    public boolean isNewUser() {
        return Boolean.TRUE.equals(newUser);
    }

    public void setNewUser(Boolean newUser) {
        this.newUser = newUser;
    }

    public void setReadNameStatus(Integer readNameStatus) {
        this.readNameStatus = readNameStatus;
    }

    /**
     * Unboxing a null Integer would throw, so null becomes 0 here; e.g. setNoneKid(null) followed
     * by getNoneKid() returns 0.
     */
    public int getNoneKid() {
        return noneKid == null ? 0 : noneKid;
    }

    public void setNoneKid(Integer noneKid) {
        this.noneKid = noneKid;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }
}
