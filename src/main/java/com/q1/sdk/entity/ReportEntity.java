/*
 * Holds only the code; nothing here sets it, so it comes from parsing.
 */
package com.q1.sdk.entity;

/**
 * The report server's answer; code 1 means the log was taken.
 */
public class ReportEntity {
    private int code;

    public int getCode() {
        return code;
    }
}
