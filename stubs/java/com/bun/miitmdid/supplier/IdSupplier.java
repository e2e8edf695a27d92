/*
 * Stand-in for the device-id SDK's IdSupplier (not served): the advertising ids of the device.
 */
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();

    void shutDown();
}
