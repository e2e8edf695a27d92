/*
 * T is also how parsers learn the target type: HttpParserAbs reads it from the callback's generic
 * supertype, so subclasses must name it.
 */
package com.q1.common.http.callback;

/**
 * Callback of an async request, called on the UI thread: onStart, then onSuccess with the body
 * parsed into T or onFailure with the HTTP code (-1 for a transport error), then onFinish.
 */
public interface ResponseCallback<T> {

    void onStart();

    void onFinish();

    void onSuccess(T t);

    void onFailure(int statusCode, Throwable error);
}
