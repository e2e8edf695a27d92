/*
 * Requests runtime permissions and sorts the results into granted, denied and permanently denied
 * for one stored callback. requestPermissions keeps the callback, drops permissions already held
 * and asks the system with REQUEST_CODE_PERMISSION; the result is handled only when it is passed
 * into onRequestPermissionsResult with that code. hasPermissions checks without requesting.
 */
package com.q1.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.q1.sdk.callback.InnerPermissionCallback;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.service.PermissionService;
import com.q1.sdk.utils.Q1LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限
 */

public class PermissionServiceImpl implements PermissionService {
    public static final String TAG = "PermissionManager";

    /**
     * Holds only the latest request's callback; a second request before the first result arrives
     * replaces it, so the first result goes to the second callback.
     */
    private InnerPermissionCallback callback;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
        if (requestCode == CommConstants.REQUEST_CODE_PERMISSION) {
            //注意让permissions与results相对应
            handleResult(permissions, results);
        }
    }

    private void handleResult(String[] permissions, int[] results) {
        Activity activity = SdkController.getInstance().getActivity();
        List<String> deniedForever = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> granted = new ArrayList<>();
        // A denied permission whose rationale should be shown can be asked again; one with no
        // rationale after denial is counted as permanently denied.
        for (int i = 0, permissionsSize = permissions.length; i < permissionsSize; i++) {
            String permission = permissions[i];
            int result = results[i];
            if (result == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else { // 有一个没授予则拒绝
                if (isRationaleNeeded(activity, permission)) {
                    denied.add(permission);
                } else {
                    deniedForever.add(permission);
                }
            }
        }

        // Example: CAMERA granted and STORAGE denied with rationale gives only
        // onPermissionDenied([STORAGE]); granted permissions of a partial result are not reported.
        // Both denial callbacks can fire for one result, permanent first. An empty result, as from
        // a cancelled request, counts as all granted with an empty list.
        if (permissions.length == granted.size()) { // 全部授权
            notifyGranted(permissions);
        } else {
            if (deniedForever.size() > 0) {
                notifyDeniedPermanently(deniedForever);
            }
            if (denied.size() > 0) {
                notifyDenied(denied);
            }
        }
    }


    private boolean isRationaleNeeded(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }


    private void notifyDeniedPermanently(List<String> permissions) {
        if (callback != null) {
            callback.onPermissionDeniedPermanently(permissions);
        }
    }

    private void notifyGranted(String[] permissions) {
        if (callback != null) {
            callback.onPermissionGranted(Arrays.asList(permissions));
        }
    }

    private void notifyDenied(List<String> permissions) {
        if (callback != null) {
            callback.onPermissionDenied(permissions);
        }
    }

    private boolean hasPermission(Context context, String permission) {
        // Runtime permissions start at API 23, so older devices report every permission as held.
        if (Build.VERSION.SDK_INT < 23) {
            Q1LogUtils.w("hasPermissions: API version < M, returning true by default");
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionsFromSystem(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, CommConstants.REQUEST_CODE_PERMISSION);
    }

    @Override
    public void requestPermissions(String[] permissions, InnerPermissionCallback innerPermissionCallback) {
        this.callback = innerPermissionCallback;
        List<String> needRequestPermission = new ArrayList<>();
        Activity activity = SdkController.getInstance().getActivity();
        //过滤掉已经授权的权限
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                needRequestPermission.add(permission);
            }
        }

        // When everything is already held, the callback gets onPermissionGranted(null) at once
        // rather than a list, and no system request is made.
        if (needRequestPermission.size() == 0) {
            innerPermissionCallback.onPermissionGranted(null);
        } else {
            requestPermissionsFromSystem(activity, needRequestPermission.toArray(new String[needRequestPermission.size()]));
        }
    }

    @Override
    public boolean hasPermissions(String[] permissions) {
        Context context = SdkController.getInstance().getContext();
        // Returns true for an empty array, and false at the first permission not held.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }

        return true;
    }
}
