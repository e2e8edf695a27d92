/*
 * Read-only counterpart of Response for failures: its code and message have no setters, so nothing
 * here sets them and they come from parsing.
 */
package com.q1.sdk.entity;

/**
 * The body of a failed SDK request: {"errorCode": n, "message": "..."}.
 */
public class ErrorEntity {
    private int errorCode;
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
