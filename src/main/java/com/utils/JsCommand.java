/*
 * Command ids for native-to-script messages; value is the integer that gets sent.
 */
package com.utils;

public enum JsCommand {
    NAME(0),
    TRY_GET_INFO(1),
    APP_FRONT(2),
    APP_BACKEND(3),
    APP_NOTCH(4),
    H5_CONFIG(5);
    public final int value;

    JsCommand(int value) {
        this.value = value;
    }
}
