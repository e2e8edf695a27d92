/*
 * Shows short or long toasts at the default position, centered, or at the top, using the activity
 * held by SDKManager.Instance. All six methods share one static Toast. The first call creates it
 * with its duration and, for the center and top variants, its gravity. Every later call only swaps
 * the text and shows it again, so duration and position stay as set by whichever method ran first.
 * For example, showLongToastTop after showShortToast shows a short toast at the default position.
 */
package com.prirarel.sdk;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Created by the first show call that finds an activity and reused by all later calls, so it
     * stays bound to that first activity.
     */
    private static Toast toast;

    public static void showShortToast(String info) {
        // With no activity available the call does nothing and the shared toast stays uncreated.
        Activity activity = SDKManager.Instance.getAppActivity();
        if (activity != null) {
            if (toast == null) {
                toast = Toast.makeText(activity, info, Toast.LENGTH_SHORT);
            }
            else {
                // Reusing the toast changes only its text; the duration and gravity it was created
                // with remain.
                toast.setText(info);
            }
            toast.show();
        }
    }

    public static void showLongToast(String info) {
        Activity activity = SDKManager.Instance.getAppActivity();
        if (activity != null) {
            if (toast == null) {
                toast = Toast.makeText(activity, info, Toast.LENGTH_LONG);
            }
            else {
                toast.setText(info);
            }
            toast.show();
        }
    }

    public static void showShortToastCenter(String info) {
        Activity activity = SDKManager.Instance.getAppActivity();
        if (activity != null) {
            if (toast == null) {
                toast = Toast.makeText(activity, info, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            else {
                toast.setText(info);
            }
            toast.show();
        }
    }

    public static void showLongToastCenter(String info) {
        Activity activity = SDKManager.Instance.getAppActivity();
        if (activity != null) {
            if (toast == null) {
                toast = Toast.makeText(activity, info, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            else {
                toast.setText(info);
            }
            toast.show();
        }
    }

    public static void showShortToastTop(String info) {
        Activity activity = SDKManager.Instance.getAppActivity();
        if (activity != null) {
            if (toast == null) {
                toast = Toast.makeText(activity, info, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
            }
            else {
                toast.setText(info);
            }
            toast.show();
        }
    }

    public static void showLongToastTop(String info) {
        Activity activity = SDKManager.Instance.getAppActivity();
        if (activity != null) {
            if (toast == null) {
                toast = Toast.makeText(activity, info, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 0);
            }
            else {
                toast.setText(info);
            }
            toast.show();
        }
    }

}
