/*
 * Stand-in for the device-id SDK's IdSupplier under its later package (not served): the
 * advertising ids of the device.
 */
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
