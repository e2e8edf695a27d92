/*
 * Supplies an int log level to whoever reads it.
 */
package com.q1.sdk.service2;

public interface CodeProvider {
    
    int getLogLevel();
}
