/*
 * getUrl joins the base URL from getBaseUrl with the endpoint's path. The base is looked up in the
 * manifest meta-data on every call, so it follows any change of the environment in SdkConfig.
 */
package com.q1.sdk.http;

import com.q1.common.util.MetaUtils;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.entity.SdkConfig;

/**
 * Builds the URL of each SDK server endpoint. The base URL is the manifest meta-data
 * "Q1_SERVER_URL_<environment>" (environment from SdkConfig, 4 = test), falling back to
 * "Q1_SERVER_URL" when the environment has no entry of its own.
 */
public class UrlBuilder {

    private static final String META_SERVER_URL = "Q1_SERVER_URL";

    /**
     * The paths have no leading slash because getBaseUrl always supplies the trailing one; e.g.
     * base "host/api" with ORDER gives "host/api/sdk/pay/order".
     */
    public enum ApiEndpoint {
        GET_APPSETTING("sdk/app/settings"),
        ACCOUNT_EXIST("sdk/account/exists"),
        REFRESH_TAKENS("sdk/auth/refresh"),
        GUEST_LOGIN("sdk/auth/guest"),
        ACCOUNT_LOGIN("sdk/auth/account"),
        ACCOUNT_REGISTER("sdk/account/register"),
        PHONE_LOGIN("sdk/auth/mobile"),
        PHONE_QUICKLY_LOGIN("sdk/auth/onekey"),
        REQUEST_CAPTCHA("sdk/captcha/mobile"),
        SEND_CAPTCHA("sdk/captcha/account"),
        CHECK_CAPTCHAS("sdk/captcha/check"),
        BINDING_CHECK("sdk/account/binding"),
        BIND_CAPTCHA("sdk/account/bind/captcha"),
        BIND_PWD("sdk/account/bind/password"),
        CHECK_MOBILE("sdk/mobile/check"),
        REAL_NAME("sdk/account/realname"),
        FIND_PWD("sdk/account/password/find"),
        BIND_MOBILE("sdk/account/mobile"),
        CHANGE_PWD("sdk/account/password"),
        ORDER("sdk/pay/order"),
        FREE("sdk/pay/page"),
        ORDER_RESULT("sdk/pay/result"),
        USERINFO("sdk/user/info"),
        LOG_START("sdk/log/start"),
        LOG_LOGIN("sdk/log/login");

        private final String path;

        ApiEndpoint(String path) {
            this.path = path;
        }
    }

    public static String getUrl(ApiEndpoint endpoint) {
        return getBaseUrl() + endpoint.path;
    }

    /**
     * The base URL for the current environment, always ending with "/".
     */
    private static String getBaseUrl() {
        String base = "";
        SdkConfig sdkConfig = SdkController.getInstance().getSdkConfig();
        // When no SdkConfig is set, only the plain Q1_SERVER_URL key is tried.
        if (sdkConfig != null) {
            base = MetaUtils.getString(META_SERVER_URL + "_" + sdkConfig.getEnvironment(), "");
        }
        // Covers both a missing and an empty environment entry; e.g. environment 4 with no
        // Q1_SERVER_URL_4 falls back to Q1_SERVER_URL.
        if (base == null || base.isEmpty()) {
            base = MetaUtils.getString(META_SERVER_URL, "");
        }
        // Adds the slash only when it is missing, so "host/api/" stays as it is instead of
        // becoming "host/api//".
        return base.endsWith("/") ? base : base + "/";
    }
}
