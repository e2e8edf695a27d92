/*
 * Stand-in for the device-id SDK's IIdentifierListener (not served): receives whether the device
 * offers advertising ids and the supplier holding them.
 */
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
