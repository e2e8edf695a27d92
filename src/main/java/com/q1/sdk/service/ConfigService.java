/*
 * Exposes server app settings and SDK config as typed getters: boolean switches for UI entries,
 * login methods and checks, int getters for modes and switch codes, and string getters for URLs
 * and names. setConfig replaces the ConfigEntity that holds them and resetConfig resets it, so
 * each value depends on the last call to either.
 */
package com.q1.sdk.service;

import com.q1.sdk.entity.ConfigEntity;

/**
 * 应用配置（服务端 AppSettings 与 SdkConfig）
 */
public interface ConfigService {
    boolean isShowUpdatePass();
    boolean isShowSbManger();
    boolean isShowSwitchLogin();
    boolean isShowBindPhone();
    boolean isShowRealName();
    boolean isShowTermsService();
    boolean isShowServiceCenter();
    boolean isShowSetting();
    boolean isShowGuestUpgrade();
    boolean isShowForgetPassword();
    boolean needRealName();
    boolean isAuthRequired();
    /**
     * The int getters return raw codes, and this interface does not define their meanings; check
     * the implementation before comparing values.
     */
    int getFloatBallIcon();
    int getUserCenterEntrance();
    String getUpdatePassUrl();
    String getRealNameUrl();
    String getServiceCenterUrl();
    boolean needBindMobile();
    int getBindPhoneMode();
    boolean isVisitorHintEnabled();
    boolean isRegisterEnabled();
    boolean isPrivacyPolicy();
    boolean isGuestLoginEnabled();
    boolean isShowLogo();
    boolean isRemoteLogo();
    int getMobileRegister();
    boolean isAccountLoginEnabled();
    boolean isPhoneLoginEnabled();
    boolean isOneKeyLoginEnabled();
    String getBindPhoneUrl();
    String getLogoUrl();
    String getUserCenter();
    int getVisitorPaySwitch();
    String getPrivacyPolicyUrl();
    String getUserAgreementUrl();
    String getChildPolicyUrl();
    String getUserAgreementName();
    boolean isChildPolicyEnabled();
    boolean needShowUserCenter();
    String getFindPwdPath();
    String getSbMangerUrl();
    String getSettingUrl();
    int getMinorPaySwitch();
    int getDefaultLoginType();
    int getAuthMode();
    int getShadowLevel();
    ConfigEntity getConfig();
    void setConfig(ConfigEntity configEntity);
    void resetConfig();
}
