/*
 * Gives the start and finish hooks empty bodies, so subclasses implement only onSuccess and
 * onFailure.
 */
package com.q1.common.http.callback;

/**
 * ResponseCallback that ignores start and finish.
 */
public abstract class BaseResponseCallback<T> implements ResponseCallback<T> {

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
