/*
 * Stand-in for the device-id SDK's MdidSdkHelper (reads the device's advertising ids, not served).
 * This machine has no id provider: the listener hears at once that ids are not supported, from a
 * supplier whose ids are empty, and InitSdk returns NOT_SUPPORTED.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public final class MdidSdkHelper {

    public static final int NOT_SUPPORTED = -1;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        listener.OnSupport(false, new com.bun.miitmdid.supplier.IdSupplier() {
            @Override
            public String getOAID() {
                return "";
            }

            @Override
            public String getVAID() {
                return "";
            }

            @Override
            public String getAAID() {
                return "";
            }

            @Override
            public void shutDown() {
            }
        });
        return NOT_SUPPORTED;
    }

    public static int InitSdk(Context context, boolean logEnabled, com.bun.supplier.IIdentifierListener listener) {
        listener.OnSupport(false, new com.bun.supplier.IdSupplier() {
            @Override
            public String getOAID() {
                return "";
            }

            @Override
            public String getVAID() {
                return "";
            }

            @Override
            public String getAAID() {
                return "";
            }
        });
        return NOT_SUPPORTED;
    }
}
