/*
 * Gives typed static access to the SDK's services, all kept in one ServiceRegistry under string
 * keys. Each getter looks up its key on every call and casts the result to the type that callers
 * expect. The key, the method name and the returned type do not always match, as getUserManager
 * returning a LifecycleService shows.
 */
package com.q1.sdk.manager;

import com.q1.sdk.locator.ServiceRegistry;
import com.q1.sdk.service.ViewManager;
import com.q1.sdk.service.FloatBallService;
import com.q1.sdk.service.DeviceInfo;
import com.q1.sdk.service.LifecycleService;
import com.q1.sdk.service.OnlineTimeControl;
import com.q1.sdk.service.PayService;
import com.q1.sdk.service.PermissionService;
import com.q1.sdk.service.SdkService;
import com.q1.sdk.service2.AccountStore;
import com.q1.sdk.service2.ChannelService;
import com.q1.sdk.service2.CodeProvider;
import com.q1.sdk.service.ConfigService;
import com.q1.sdk.service2.DeviceApi;
import com.q1.sdk.service.UserService;

public class ServiceLocator {

    /**
     * One registry shared by every caller for the life of the class.
     */
    private static final ServiceRegistry registry
            = new ServiceRegistry();

    /**
     * A fresh lookup on every call; the cast throws ClassCastException if the object under this
     * key is not a UserService.
     */
    public static UserService getUserService() {
        return (UserService) registry.getService("UserService");
    }

    public static ChannelService getChannelService() {
        return (ChannelService) registry.getService("ChannelService");
    }

    /**
     * The key is "UserManager" but the result is cast to LifecycleService, so callers should go by
     * the method, not the key.
     */
    public static LifecycleService getUserManager() {
        return (LifecycleService) registry.getService("UserManager");
    }

    public static ViewManager getViewManager() {
        return (ViewManager) registry.getService("ViewManager");
    }

    public static DeviceInfo getDeviceManager() {
        return (DeviceInfo) registry.getService("DeviceManager");
    }

    public static DeviceApi getDeviceService() {
        return (DeviceApi) registry.getService("DeviceService");
    }

    public static PermissionService getPermissionManager() {
        return (PermissionService) registry.getService("PermissionManager");
    }

    public static ConfigService getConfigService() {
        return (ConfigService) registry.getService("ConfigService");
    }

    /**
     * Found under "LoginManager" and typed as SdkService.
     */
    public static SdkService getLoginManager() {
        return (SdkService) registry.getService("LoginManager");
    }

    /**
     * Found under "FreeManager" and typed as PayService.
     */
    public static PayService getFreeManager() {
        return (PayService) registry.getService("FreeManager");
    }

    public static AccountStore getAccountService() {
        return (AccountStore) registry.getService("AccountService");
    }

    /**
     * Found under "PropertiesService" and typed as CodeProvider.
     */
    public static CodeProvider getPropertiesService() {
        return (CodeProvider) registry.getService("PropertiesService");
    }

    public static OnlineTimeControl getOnlineTimeManager() {
        return (OnlineTimeControl) registry.getService("OnlineTimeManager");
    }

    public static FloatBallService getFloatBallManager() {
        // The key is the literal "FloatBallManger", which must match the registration string
        // exactly.
        return (FloatBallService) registry.getService("FloatBallManger");
    }
}
