/*
 * Holds a close helper that accepts null and swallows errors, so it can run in cleanup code
 * without its own try block.
 */
package com.q1.common.util;

import java.io.Closeable;

public class ObjectUtils {

    /**
     * Closes the stream if it is not null, ignoring any error.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }
}
