/*
 * Delivers HTTP lifecycle events (start, success, failure, finish) to a ResponseCallback on the
 * Android main thread. Each method ignores a null callback. Otherwise it hands a one-off Callable
 * to bolts' Task.call with Task.UI_THREAD_EXECUTOR, so the caller returns without waiting for the
 * callback to run.
 */
package com.q1.common.http.helper;

import bolts.Task;

import com.q1.common.http.callback.ResponseCallback;

import java.util.concurrent.Callable;

/**
 * Describe: 回调调度助手类
 */
public class CallbackHelper
{

    public static <T> void dispatchFailure( final ResponseCallback callback, final int statusCode, final Throwable throwable )
    {
        if ( callback != null )
        {
            Task.call( new Callable<Void>()
            {
                @Override
                public Void call() throws Exception
                {
                    callback.onFailure( statusCode, throwable );
                    // The returned Task is discarded, so an exception thrown by the callback is
                    // captured in that Task rather than reaching the dispatching code.
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR );
        }
    }

    public static void dispatchFinish( final ResponseCallback callback )
    {
        if ( callback != null )
        {
            Task.call( new Callable<Void>()
            {
                @Override
                public Void call() throws Exception
                {
                    callback.onFinish();
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR );
        }
    }

    public static void dispatchStart( final ResponseCallback callback )
    {
        if ( callback != null )
        {
            Task.call( new Callable<Void>()
            {
                @Override
                public Void call() throws Exception
                {
                    callback.onStart();
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR );
        }
    }

    /**
     * Typed with T so the result passed to onSuccess matches the callback's declared type; the
     * other three methods take the raw callback.
     */
    public static <T> void dispatchSuccess( final ResponseCallback<T> callback, final T t )
    {
        if ( callback != null )
        {
            Task.call( new Callable<Void>()
            {
                @Override
                public Void call() throws Exception
                {
                    callback.onSuccess( t );
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR );
        }
    }
}
