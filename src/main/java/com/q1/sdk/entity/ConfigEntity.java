/*
 * Holds the app settings as read-only values, with getters only. It is filled by field name from
 * the settings answer, and Java serialization stores it in the cache and restores it.
 */
package com.q1.sdk.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The app's settings from the server (GET_APPSETTING), kept in config.cache. Field names are the
 * JSON keys. userCenterEntrance is a bit mask of the user-centre rows; loginLogic lists the
 * allowed login types (1 phone code, 2 account, 3 one-key).
 */
public class ConfigEntity implements Serializable {
    /**
     * Fixed so a config.cache written earlier can still be read after compatible changes such as
     * added fields. Changing a field's type breaks reading the old cache, and renaming a field
     * stops it matching the server's key.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each set bit stands for one user-centre row, so several rows can be on at once; e.g. a value
     * of 5 has bits 0 and 2 set, which is two rows.
     */
    private int userCenterEntrance;
    private int realName;
    private int cusRegisterBindMoblie;
    private int isVisitorRegisterUpdate;
    private int isCustomerRegister;
    private int isPrivacyPolicy;
    private int isVisitorLogin;
    private int logoDisplay;
    private int mobileRegister;
    private int visitorPay;
    private int isChildPrivacyPolicy;
    private int isUserCenterFeature;
    private int payAuthenticate;
    private int loginMainPage;
    private int isCheckUpdate;
    /**
     * Not initialised here, so it is null unless the parsed answer sets it; callers of
     * getLoginLogic must handle null as well as an empty list.
     */
    private List<Integer> loginLogic;
    /**
     * The path fields are kept exactly as given; nothing here joins them to a base URL or checks
     * their form.
     */
    private String changePwdPath;
    private String realNamePath;
    private String customerServicePath;
    private String securityMobilePath;
    private String imagesPath;
    private String userCenter;
    private String findPwdPath;
    private String deviceManagerPath;
    private String destroyAccountPath;
    /**
     * Not range-checked here; the value is kept exactly as received.
     */
    private int shadowLevel;

    public int getUserCenterEntrance() {
        return userCenterEntrance;
    }

    public int getRealName() {
        return realName;
    }

    public int getCusRegisterBindMoblie() {
        return cusRegisterBindMoblie;
    }

    public int getIsVisitorRegisterUpdate() {
        return isVisitorRegisterUpdate;
    }

    public int getIsCustomerRegister() {
        return isCustomerRegister;
    }

    public int getIsPrivacyPolicy() {
        return isPrivacyPolicy;
    }

    public int getIsVisitorLogin() {
        return isVisitorLogin;
    }

    public int getLogoDisplay() {
        return logoDisplay;
    }

    public int getMobileRegister() {
        return mobileRegister;
    }

    public int getVisitorPay() {
        return visitorPay;
    }

    public int getIsChildPrivacyPolicy() {
        return isChildPrivacyPolicy;
    }

    public int getIsUserCenterFeature() {
        return isUserCenterFeature;
    }

    public int getPayAuthenticate() {
        return payAuthenticate;
    }

    public int getLoginMainPage() {
        return loginMainPage;
    }

    public int getIsCheckUpdate() {
        return isCheckUpdate;
    }

    public List<Integer> getLoginLogic() {
        return loginLogic;
    }

    public String getChangePwdPath() {
        return changePwdPath;
    }

    public String getRealNamePath() {
        return realNamePath;
    }

    public String getCustomerServicePath() {
        return customerServicePath;
    }

    public String getSecurityMobilePath() {
        return securityMobilePath;
    }

    public String getImagesPath() {
        return imagesPath;
    }

    public String getUserCenter() {
        return userCenter;
    }

    public String getFindPwdPath() {
        return findPwdPath;
    }

    public String getDeviceManagerPath() {
        return deviceManagerPath;
    }

    public String getDestroyAccountPath() {
        return destroyAccountPath;
    }

    public int getShadowLevel() {
        return shadowLevel;
    }
}
