package com.q1.common.http.callback;

/**
 * Receives the raw response body, which is not parsed.
 */
public abstract class StringResponseCallback extends BaseResponseCallback<String> {
}
