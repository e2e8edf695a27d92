/*
 * Keeps the three values the game gives to init, built through Builder. The agreement and company
 * settings are read from the manifest each time a getter runs, so they are never stored here. The
 * environment can still be changed after build through setEnvironment, and UrlBuilder reads it to
 * choose the server URL.
 */
package com.q1.sdk.entity;

import com.q1.common.util.MetaUtils;
import com.q1.sdk.callback.Q1Callback;

/**
 * What the game passes to Q1PlatformSDK.init: the build type, the server environment (4 is test)
 * and the result callback. The agreement pages and the company name shown in them are settings of
 * the app, read from the manifest meta-data once init has loaded it.
 */
public class SdkConfig {
    /**
     * Manifest meta-data keys; renaming one makes its getter look up a different key and miss the
     * app's setting.
     */
    private static final String KEY_PRIVACY_POLICY = "Q1_PRIVACY_POLICY";
    private static final String KEY_USER_PROTOCOL = "Q1_USER_PROTOCOL";
    private static final String KEY_PRIVACY_CHILDREN = "Q1_PRIVACY_CHILDREN";
    private static final String KEY_COMPANY_NAME = "Q1_COMPANY_NAME";

    /**
     * Left null when Builder.sdkType is never called, which needShowLogoDisplay treats like any
     * non-Glacier build.
     */
    private SdkTypeEnum sdkType;
    /**
     * 0 unless the Builder or setEnvironment sets it.
     */
    private int environment;
    private Q1Callback callback;

    private SdkConfig(Builder builder) {
        sdkType = builder.sdkType;
        environment = builder.environment;
        callback = builder.callback;
    }

    public int getEnvironment() {
        return environment;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    public Q1Callback getCallback() {
        return callback;
    }

    /**
     * Only the platform's own build shows its logo; white-label and channel builds don't.
     */
    public boolean needShowLogoDisplay() {
        return sdkType == SdkTypeEnum.Glacier;
    }

    public String getPrivacyPolicy() {
        return MetaUtils.getString(KEY_PRIVACY_POLICY);
    }

    public String getUserProtocal() {
        return MetaUtils.getString(KEY_USER_PROTOCOL);
    }

    public String getPrivacyChildren() {
        return MetaUtils.getString(KEY_PRIVACY_CHILDREN);
    }

    public String getCompanyName() {
        return MetaUtils.getString(KEY_COMPANY_NAME);
    }

    /**
     * Unset fields stay null or 0; build makes a new SdkConfig on each call, copying the current
     * values.
     */
    public static class Builder {
        private SdkTypeEnum sdkType;
        private int environment;
        private Q1Callback callback;

        public Builder sdkType(SdkTypeEnum sdkType) {
            this.sdkType = sdkType;
            return this;
        }

        public Builder environment(int environment) {
            this.environment = environment;
            return this;
        }

        public Builder callback(Q1Callback callback) {
            this.callback = callback;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
