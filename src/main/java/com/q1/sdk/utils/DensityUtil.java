package com.q1.sdk.utils;

import android.app.Activity;
import android.content.Context;

import com.q1.sdk.manager.ServiceLocator;

/**
 * Screen sizes in pixels and dp conversion. The sizes are the device service's, which measures the
 * SDK's activity.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getWidth(Activity activity) {
        return ServiceLocator.getDeviceService().getScreenWidth();
    }

    public static int getHeight(Activity activity) {
        return ServiceLocator.getDeviceService().getScreenHeight();
    }
}
