/*
 * Generic over the payload type T; both fields are read-only and come from parsing the body.
 */
package com.q1.sdk.entity;

/**
 * The body of a successful SDK request: {"result": payload, "message": "..."}.
 */
public class Response<T> {
    private T result;
    private String message;

    public T getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
