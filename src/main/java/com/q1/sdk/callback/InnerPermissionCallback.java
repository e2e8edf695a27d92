/*
 * Batch form of PermissionCallback, listing the permissions in each state. Permanent denial is the
 * Android case where the system will no longer show the prompt.
 */
package com.q1.sdk.callback;

import java.util.List;

/**
 * Outcome of a runtime permission request, with the permissions in each state.
 */
public interface InnerPermissionCallback {
    void onPermissionGranted(List<String> permissions);

    void onPermissionDenied(List<String> permissions);

    void onPermissionDeniedPermanently(List<String> permissions);
}
