/*
 * Reads the device's OAID, VAID and AAID through MdidSdkHelper and hands them to an IdsListener.
 * initMiitSdk uses Class.forName to probe for one of two listener packages the library may ship,
 * and registers the matching listener. The second package is tried only when the first probe or
 * its InitSdk call throws. The library delivers the ids through OnSupport, and nothing is reported
 * when its IdSupplier is null. requestIds only logs the init code.
 */
package com.q1.sdk.network;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class MiitIdHelper {

    /**
     * May be null; the ids are then still read and logged, but not passed on.
     */
    private IdsListener listener;

    public MiitIdHelper(IdsListener listener) {
        this.listener = listener;
    }

    private int initMiitSdk(Context context) {
        int errorCode;
        try {
            // If this class is absent, the exception moves control to the second package variant.
            Class.forName("com.bun.miitmdid.core.IIdentifierListener");
            Log.d("MiitHelper", "\u79fb\u52a8\u5b89\u5168\u8054\u76df1.0.10");
            errorCode = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    if (idSupplier != null) {
                        String oaid = idSupplier.getOAID();
                        String vaid = idSupplier.getVAID();
                        String aaid = idSupplier.getAAID();
                        Log.d("MiitHelper", "oaid: " + oaid);
                        // This variant shuts the supplier down after reading the ids and before
                        // notifying the listener.
                        idSupplier.shutDown();
                        if (listener != null) {
                            listener.onIdsReceived(oaid, vaid, aaid);
                        }
                    }
                }
            });
        } catch (Exception ignore) {
            try {
                Class.forName("com.bun.supplier.IIdentifierListener");
                Log.d("MiitHelper", "\u79fb\u52a8\u5b89\u5168\u8054\u76df1.0.13");
                errorCode = MdidSdkHelper.InitSdk(context, true, new com.bun.supplier.IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean b, com.bun.supplier.IdSupplier idSupplier) {
                        if (idSupplier != null) {
                            String oaid = idSupplier.getOAID();
                            String vaid = idSupplier.getVAID();
                            String aaid = idSupplier.getAAID();
                            Log.d("MiitHelper", "oaid: " + oaid);
                            if (listener != null) {
                                listener.onIdsReceived(oaid, vaid, aaid);
                            }
                        }
                    }
                });
            } catch (Exception ignored) {
                // Returns -1 when neither variant is present or both throw; otherwise InitSdk's
                // own code is returned unchanged.
                return -1;
            }
        }

        return errorCode;
    }

    public void requestIds(Context context) {

        int errCode = initMiitSdk(context);
        // The code is only logged; the ids reach callers solely through the listener.
        Log.d(getClass().getSimpleName(), "return value: " + errCode);

    }

    public interface IdsListener {
        void onIdsReceived(String oaid, String vaid, String aaid);
    }
}
