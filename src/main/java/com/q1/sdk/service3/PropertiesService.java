/*
 * Reads log settings from q1sdk.properties in the app's external cache directory once, at
 * construction. A missing or unreadable file leaves an empty Properties, and later edits to the
 * file are not seen by this instance.
 */
package com.q1.sdk.service3;

import android.content.Context;

import com.q1.sdk.core.SdkController;
import com.q1.sdk.service2.CodeProvider;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class PropertiesService implements CodeProvider {
    public static final String SERVICE_NAME = "PropertiesService";
    private Properties properties;

    public PropertiesService() {
        properties = new Properties();
        Context context = SdkController.getInstance().getContext();
        File configFile = new File(context.getExternalCacheDir(), "q1sdk.properties");
        try (FileInputStream in = new FileInputStream(configFile)) {
            properties.load(in);
        } catch (Exception e) {
            properties = new Properties();
        }
    }


    @Override
    public int getLogLevel() {
        if (properties == null || SdkController.getInstance().isTestEnvironment()) {
            return 1;
        }
        // Test environments always get 1. Otherwise the property's value is used, with 1024 when
        // it is absent or not an integer, so "abc" gives 1024.
        String codeStr = properties.getProperty("q1sdk_log_level", "1024");
        try {
            return Integer.parseInt(codeStr);
        } catch (NumberFormatException e) {
            return 1024;
        }
    }
}
