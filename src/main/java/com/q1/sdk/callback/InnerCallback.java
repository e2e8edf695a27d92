/*
 * Generic over the payload, so each request declares its own result type.
 */
package com.q1.sdk.callback;

/**
 * Result of one SDK request: the parsed payload with the server message, or an error code and
 * message.
 */
public interface InnerCallback<T> {
    void onSuccess(T result, String msg);

    void onFailure(int code, String msg);
}
