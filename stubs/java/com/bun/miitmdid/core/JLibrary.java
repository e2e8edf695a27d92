/*
 * Stand-in for the device-id SDK's JLibrary (loads the SDK's native part, not served): there is
 * nothing to load.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public final class JLibrary {

    private JLibrary() {
    }

    public static void InitEntry(Context context) {
    }
}
