/*
 * Single-permission form of InnerPermissionCallback, with one method per outcome.
 */
package com.q1.sdk.callback;

/**
 * Outcome of one permission asked for through the SDK's permission dialog.
 */
public interface PermissionCallback {
    void onPermissionGranted(String permission);

    void onPermissionDenied(String permission);

    void onPermissionDeniedPermanently(String permission);
}
