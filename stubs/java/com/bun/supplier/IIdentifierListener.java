/*
 * Stand-in for the device-id SDK's listener under its later package (not served): receives
 * whether the device offers advertising ids and the supplier holding them.
 */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
