/*
 * Read-only holder with no setters; url matters only when the code says to pay there.
 */
package com.q1.sdk.entity;

/**
 * The server's answer to an order request: code 1 means pay at url, any other code is the result.
 */
public class OrderEntity {
    private int code;
    private String message;
    private String url;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
