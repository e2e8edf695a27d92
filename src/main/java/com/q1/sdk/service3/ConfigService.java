/*
 * Serves the SDK's app settings to the rest of the SDK: every getter reads a ConfigEntity through
 * getConfig, which keeps one copy in memory, loads it from config.cache in the app cache directory
 * on first use and falls back to a blank entity, so it never returns null. setConfig replaces the
 * in-memory copy and writes it back to that file. resetConfig swaps in the callback's current
 * config and starts a network fetch. User-center entries are bits of userCenterEntrance tested
 * with hasFlag, several of them also gated by another setting, while the logo switch, legal links
 * and floating-ball icon come from the SDK's local config instead.
 */
package com.q1.sdk.service3;

import android.util.Log;

import com.q1.common.util.FileIOUtils;
import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultConfigCallback;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.entity.ConfigEntity;
import com.q1.sdk.network.ApiClient;
import com.q1.sdk.network.NetworkUtils;
import com.q1.sdk.utils.Q1LogUtils;

import java.io.File;
import java.util.List;

public class ConfigService implements com.q1.sdk.service.ConfigService {
    public static final String SERVICE_NAME = "ConfigService";
    /**
     * In-memory copy, null until the first getConfig or setConfig; whenever it is null, the next
     * getConfig reloads it from the cache file.
     */
    private ConfigEntity config;

    /**
     * Makes sure the cache directory and an empty config.cache exist, then returns that file. Any
     * exception is swallowed, so the result is null if the failure comes before the File is built,
     * and otherwise may name a file that was never created.
     */
    private File getConfigFile() {
        File file = null;
        try {
            final File dir = SdkController.getInstance().getContext().getCacheDir();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(dir, "config.cache");
            Q1LogUtils.d(file.exists() + " config file:" + file.getName());
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
        }
        return file;
    }

    /**
     * A null or empty loginLogic list allows every login type. Otherwise only the listed types are
     * allowed (1 mobile code, 2 account, 3 one-key, as used below).
     */
    private boolean isLoginTypeAllowed(int loginType) {

        boolean iscontain = true;
        List<Integer> loginLogic = getConfig().getLoginLogic();
        if (null != loginLogic && loginLogic.size() != 0) {
            Q1LogUtils.d(loginType + ",loginType:" + loginLogic.contains(loginType));
            iscontain = loginLogic.contains(loginType);
        }
        return iscontain;
    }

    @Override
    public boolean isShowUpdatePass() {
        // A mobileRegister value of 1 hides the change-password entry even when its entrance bit
        // is set.
        boolean needShow = getMobileRegister() != 1;
        Q1LogUtils.e(needShow + "needShowUserCenterPassSetting:" + hasFlag(getConfig().getUserCenterEntrance(), CommConstants.CONFIG_PASS));
        return hasFlag(getConfig().getUserCenterEntrance(), CommConstants.CONFIG_PASS) && needShow;

    }

    @Override
    public boolean isShowSbManger() {
        Q1LogUtils.e("needShowUserCenterDeviceManger:" + hasFlag(getConfig().getUserCenterEntrance(), 0x02));
        return hasFlag(getConfig().getUserCenterEntrance(), 0x02);
    }

    @Override
    public boolean isShowSwitchLogin() {
        Q1LogUtils.e("needShowUserCenterSwitchAccount:" + hasFlag(getConfig().getUserCenterEntrance(), CommConstants.CONFIG_SWITCH_ACCOUNT));
        return hasFlag(getConfig().getUserCenterEntrance(), CommConstants.CONFIG_SWITCH_ACCOUNT);
    }

    @Override
    public boolean isShowBindPhone() {
        Q1LogUtils.e("needShowUserCenterBindMobile:" + hasFlag(getConfig().getUserCenterEntrance(), CommConstants.CONFIG_PHONE) + (needBindMobile()));
        // Shown only when the bind-phone bit is set and cusRegisterBindMoblie is anything but 1,
        // the same test needBindMobile uses.
        return hasFlag(getConfig().getUserCenterEntrance(), CommConstants.CONFIG_PHONE) && needBindMobile();
    }

    @Override
    public boolean isShowRealName() {
        Q1LogUtils.e("needShowUserCenterRealAuth:" + hasFlag(getConfig().getUserCenterEntrance(), CommConstants.CONFIG_AUTH) + (needRealName()));
        // Shown only when the auth bit is set and the realName setting is anything but 1.
        return hasFlag(getConfig().getUserCenterEntrance(), CommConstants.CONFIG_AUTH) && needRealName();
    }

    @Override
    public boolean isShowTermsService() {
        Q1LogUtils.e("needShowUserCenterTermsService:" + hasFlag(getConfig().getUserCenterEntrance(), CommConstants.CONFIG_SERVER));
        // The terms entry also needs isPrivacyPolicy to equal 1.
        return hasFlag(getConfig().getUserCenterEntrance(), CommConstants.CONFIG_SERVER) && isPrivacyPolicy();
    }

    @Override
    public boolean isShowServiceCenter() {
        Q1LogUtils.e("needShowUserCenterServiceCenter:" + hasFlag(getConfig().getUserCenterEntrance(), CommConstants.CONFIG_SERVER_CENTER));
        return hasFlag(getConfig().getUserCenterEntrance(), CommConstants.CONFIG_SERVER_CENTER);
    }

    @Override
    public boolean isShowSetting() {
        Q1LogUtils.e("needShowUserCenterSetting:" + hasFlag(getConfig().getUserCenterEntrance(), CommConstants.CONFIG_SETTING));
        return hasFlag(getConfig().getUserCenterEntrance(), CommConstants.CONFIG_SETTING);
    }

    @Override
    public boolean isShowGuestUpgrade() {
        Q1LogUtils.e("needShowUserCenterGuest:" + hasFlag(getConfig().getUserCenterEntrance(), CommConstants.CONFIG_GUEST));
        return hasFlag(getConfig().getUserCenterEntrance(), CommConstants.CONFIG_GUEST);
    }

    @Override
    public boolean isShowForgetPassword() {
        Q1LogUtils.e("needShowUserCenterForgetPass:" + hasFlag(getConfig().getUserCenterEntrance(), CommConstants.CONFIG_FIND_PASS));
        return hasFlag(getConfig().getUserCenterEntrance(), CommConstants.CONFIG_FIND_PASS);
    }

    @Override
    public boolean needRealName() {
        // Any realName value except 1 counts as needing real-name checks. isAuthRequired narrows
        // this to the value 3 alone, so 2 makes needRealName true but isAuthRequired false.
        return getConfig().getRealName() != 1;
    }

    @Override
    public boolean isAuthRequired() {
        return getConfig().getRealName() == 3;
    }

    @Override
    public int getFloatBallIcon() {
        int resId;
        // Picks the icon from the environment in SdkConfig, not from the cached ConfigEntity. 6
        // and 5 each get their own logo, 0, 3 and 4 share one, and any other value, for example 1,
        // falls to the default user-center icon.
        int env = SdkController.getInstance().getSdkConfig().getEnvironment();
        Log.e("environment:", env + "");
        switch (env) {
            case 6: {
                resId = R.mipmap.icon_center_qy_logo;
                break;
            }
            case 5: {
                resId = R.mipmap.icon_center_tl_logo;
                break;
            }
            case 4:
            case 3:
            case 0: {
                resId = R.mipmap.icon_center_bc_logo;
                break;
            }
            default: {
                resId = R.mipmap.user_center_icon;
                break;
            }
        }
        return resId;
    }

    @Override
    public int getUserCenterEntrance() {
        return getConfig().getUserCenterEntrance();
    }

    @Override
    public String getUpdatePassUrl() {
        return getConfig().getChangePwdPath();
    }

    @Override
    public String getRealNameUrl() {
        return getConfig().getRealNamePath();
    }

    @Override
    public String getServiceCenterUrl() {
        return getConfig().getCustomerServicePath();
    }

    @Override
    public boolean needBindMobile() {
        return getConfig().getCusRegisterBindMoblie() != 1;
    }

    @Override
    public int getBindPhoneMode() {
        return getConfig().getCusRegisterBindMoblie();
    }

    @Override
    public boolean isVisitorHintEnabled() {
        return getConfig().getIsVisitorRegisterUpdate() == 1;
    }

    @Override
    public boolean isRegisterEnabled() {
        return getConfig().getIsCustomerRegister() == 1;
    }

    @Override
    public boolean isPrivacyPolicy() {
        return getConfig().getIsPrivacyPolicy() == 1;
    }

    @Override
    public boolean isGuestLoginEnabled() {
        return getConfig().getIsVisitorLogin() == 1;
    }

    @Override
    public boolean isShowLogo() {
        // Whether to show a logo at all comes from the local SdkConfig; isRemoteLogo only reports
        // whether the cached config's logoDisplay is 3.
        return SdkController.getInstance().getSdkConfig().needShowLogoDisplay();
    }

    @Override
    public boolean isRemoteLogo() {
        return getConfig().getLogoDisplay() == 3;
    }

    @Override
    public int getMobileRegister() {
        return getConfig().getMobileRegister();
    }

    @Override
    public boolean isAccountLoginEnabled() {
        return isLoginTypeAllowed(CommConstants.LOGIN_FOR_ACCOUNT);
    }

    @Override
    public boolean isPhoneLoginEnabled() {
        return isLoginTypeAllowed(CommConstants.LOGIN_FOR_PHONE);
    }

    @Override
    public boolean isOneKeyLoginEnabled() {
        return isLoginTypeAllowed(CommConstants.LOGIN_FOR_ONE_KEY);
    }

    @Override
    public String getBindPhoneUrl() {
        return getConfig().getSecurityMobilePath();
    }

    @Override
    public String getLogoUrl() {
        return getConfig().getImagesPath();
    }

    @Override
    public String getUserCenter() {
        return getConfig().getUserCenter();
    }

    @Override
    public int getVisitorPaySwitch() {
        return getConfig().getVisitorPay();
    }

    @Override
    public String getPrivacyPolicyUrl() {
        // The privacy, agreement and child-policy links and the agreement name come from
        // SdkConfig, so setConfig and resetConfig do not change them.
        return SdkController.getInstance().getSdkConfig().getPrivacyPolicy();
    }

    @Override
    public String getUserAgreementUrl() {
        return SdkController.getInstance().getSdkConfig().getUserProtocal();
    }

    @Override
    public String getChildPolicyUrl() {
        return SdkController.getInstance().getSdkConfig().getPrivacyChildren();

    }

    @Override
    public String getUserAgreementName() {
        return SdkController.getInstance().getSdkConfig().getCompanyName();
    }

    @Override
    public boolean isChildPolicyEnabled() {
        return getConfig().getIsChildPrivacyPolicy() == 1;
    }

    @Override
    public boolean needShowUserCenter() {
        Q1LogUtils.d("needShowUserCenter:" + getConfig().getIsUserCenterFeature() + "xxx" + getConfig().getUserCenterEntrance());
        // Needs the feature switch at 1 and an entrance mask above zero, so a mask of 0 or a
        // negative mask hides the user center.
        return getConfig().getIsUserCenterFeature() == 1 && getConfig().getUserCenterEntrance() > 0;

    }

    @Override
    public String getFindPwdPath() {
        return getConfig().getFindPwdPath();
    }

    @Override
    public String getSbMangerUrl() {
        return getConfig().getDeviceManagerPath();
    }

    @Override
    public String getSettingUrl() {
        // The settings entry uses the config's destroy-account path.
        return getConfig().getDestroyAccountPath();
    }

    @Override
    public int getMinorPaySwitch() {
        return getConfig().getPayAuthenticate();
    }

    @Override
    public int getDefaultLoginType() {
        return getConfig().getLoginMainPage();
    }

    @Override
    public int getAuthMode() {
        return getConfig().getRealName();
    }

    @Override
    public int getShadowLevel() {
        return getConfig().getShadowLevel();
    }

    @Override
    public ConfigEntity getConfig() {
        // Returns the in-memory copy when present, so the file is read only when config is null.
        if (config != null) {
            return config;
        }
        config = (ConfigEntity) FileIOUtils.readObject(getConfigFile());
        // An empty or failed read gives a fresh ConfigEntity, and its field defaults then drive
        // every getter.
        if (config == null) {
            config = new ConfigEntity();
        }
        Q1LogUtils.d("getCurrentConfig:" + config);
        return config;
    }

    @Override
    public void setConfig(ConfigEntity config) {
        // A null argument is ignored, leaving both the memory copy and the file unchanged.
        // Otherwise memory is set first, then the object is serialized to config.cache.
        if (config != null) {
            this.config = config;
            FileIOUtils.writeObject(config, getConfigFile());
        }
    }

    /**
     * Turns flag into a bit mask by taking its base-2 logarithm, truncating it to int and shifting
     * 1 by that amount, then tests that bit in source. For flag 0x02, log2 is 1.0 and the mask is
     * 1 << 1 = 2, so source 0x06 gives true and 0x05 gives false. A flag that is not a power of
     * two maps to its highest set bit: 6 gives log2 about 2.58, truncated to 2, so the mask is 4.
     */
    public boolean hasFlag(int source, int flag) {
        return (source & (1 << (int) (Math.log(flag) / Math.log(2.0)))) != 0;
    }

    /**
     * Does nothing without a network. With a network, config is replaced by what
     * getCurrentConfig() returns before the fetch is sent, so getters see those values until
     * the callback acts.
     */
    @Override
    public void resetConfig() {
        if (NetworkUtils.checkNetworkOrToast()) {
            DefaultConfigCallback callback = new DefaultConfigCallback();
            config = callback.getCurrentConfig();
            ApiClient.fetchAppSettings(callback);
        }
    }


}
