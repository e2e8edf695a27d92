package com.q1.sdk.service;

import android.support.annotation.NonNull;

import com.q1.sdk.callback.InnerPermissionCallback;

/**
 * 权限接口定义
 */

public interface PermissionService {

    /**
     * 请求权限
     * @param permissions
     * @param callback
     */
    void requestPermissions(String[] permissions,InnerPermissionCallback callback);

    /**
     * 是否有权限
     * @param permissions
     */
    boolean hasPermissions(String[] permissions);

    /**
     * 权限回调
     * @param requestCode
     * @param permissions
     * @param results
     */
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                    @NonNull int[] results);
}
