/*
 * Hands out one shared instance per service name, made on first request and cached from then on.
 * getService checks the cache and otherwise asks createService, which maps each fixed name to its
 * implementation class. The cache is static, so every ServiceRegistry instance shares the same
 * services.
 */
package com.q1.sdk.locator;

import com.q1.sdk.manager.DeviceInfoImpl;
import com.q1.sdk.manager.FloatBallServiceImpl;
import com.q1.sdk.manager.LoginManager;
import com.q1.sdk.manager.OnlineTimeControlImpl;
import com.q1.sdk.manager.PayServiceImpl;
import com.q1.sdk.manager.PermissionServiceImpl;
import com.q1.sdk.manager.UserManager;
import com.q1.sdk.manager.ViewManager;
import com.q1.sdk.service3.AccountServiceImpl;
import com.q1.sdk.service3.ChannelServiceImpl;
import com.q1.sdk.service3.ConfigService;
import com.q1.sdk.service3.DeviceService;
import com.q1.sdk.service3.PropertiesService;
import com.q1.sdk.service3.UserService;

import java.util.HashMap;
import java.util.Map;

public class ServiceRegistry {
    private static volatile Map<String, Object> services = new HashMap<>();

    private Object createService(String serviceName) {
        // Names must match these strings exactly, including "FloatBallManger". Some names map to
        // classes with a different name, e.g. "FreeManager" gives PayServiceImpl and
        // "DeviceManager" gives DeviceInfoImpl.
        switch (serviceName) {
            case "UserService":
                return new UserService();
            case "ChannelService":
                return new ChannelServiceImpl();
            case "UserManager":
                return new UserManager();
            case "ViewManager":
                return new ViewManager();
            case "DeviceManager":
                return new DeviceInfoImpl();
            case "DeviceService":
                return new DeviceService();
            case "PermissionManager":
                return new PermissionServiceImpl();
            case "ConfigService":
                return new ConfigService();
            case "LoginManager":
                return new LoginManager();
            case "AccountService":
                return new AccountServiceImpl();
            case "PropertiesService":
                return new PropertiesService();
            case "FreeManager":
                return new PayServiceImpl();
            case "OnlineTimeManager":
                return new OnlineTimeControlImpl();
            case "FloatBallManger":
                return new FloatBallServiceImpl();
        }
        // An unknown name throws here and nothing is cached, so the next call with that name
        // throws again. A null name fails earlier, in the switch, with a NullPointerException.
        throw new IllegalStateException("Unexpected value: " + serviceName);
    }

    public Object getService(String serviceName) {
        Object service;
        if (services.containsKey(serviceName)) {
            service = services.get(serviceName);
        } else {
            service = createService(serviceName);
            services.put(serviceName, service);
        }
        return service;
    }
}
