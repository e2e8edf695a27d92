/*
 * Runs HTTP requests and file downloads on background threads with bolts Tasks and reports back on
 * the UI thread. Every verb method ends in the five-argument request, which passes a verb string
 * to the shared HttpHelper, treats any status other than 200 as failure, turns the body into T and
 * dispatches start, then success or failure, then finish through CallbackHelper. download wraps
 * the client's download instead, posting each progress update to the UI thread and ending with one
 * call to either onSuccess or onFailure.
 */
package com.q1.common.util;

import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.q1.common.http.IHttpClient;
import com.q1.common.http.callback.DownloadCallback;
import com.q1.common.http.callback.DownloadListener;
import com.q1.common.http.callback.ResponseCallback;
import com.q1.common.http.callback.StringResponseCallback;
import com.q1.common.http.entity.DownloadResponse;
import com.q1.common.http.entity.HttpResponse;
import com.q1.common.http.helper.CallbackHelper;
import com.q1.common.http.helper.HttpHelper;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Desc: HTTP请求工具
 */
public class HttpUtils {

    public static void download(String url, String savePath, DownloadCallback callback) {
        download(url, null, savePath, callback);
    }

    /**
     * The three-argument overload passes null for headers, which goes to the client unchanged.
     */
    public static void download(final String url, final Map<String, Object> headers, final String savePath, final DownloadCallback callback) {
        final IHttpClient httpClient = HttpHelper.getInstance().getHttpClient();
        // Each progress value is re-posted to the UI thread, so callback.onProgressUpdate runs
        // there whichever thread the client reports from.
        final DownloadListener listener = new DownloadListener() {
            @Override
            public void onProgressUpdate(final int progress) {
                Task.call(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        callback.onProgressUpdate(progress);
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        };
        // continueWith, not onSuccess, is used for the last step so that it runs both when the
        // download succeeds and when it faults.
        Task.call(new Callable<DownloadResponse>() {
            @Override
            public DownloadResponse call() throws Exception {
                DownloadResponse res = httpClient.download(url, headers, savePath, listener);
                CommLogUtils.logHttpResp(res);
                // Any code other than 200, including other 2xx codes, or a failed write is a
                // failure. Throwing faults the task, so onFailure receives the client's error.
                if (res.getCode() != 200 || res.getError() != null) {
                    throw new Exception(res.getError());
                }
                return res;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<DownloadResponse, Void>() {
            @Override
            public Void then(Task<DownloadResponse> task) throws Exception {
                if (task.isFaulted()) {
                    callback.onFailure(task.getError());
                } else {
                    callback.onSuccess();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public static <T> void get(String url, Map<String, Object> params, ResponseCallback<T> callback) {
        get(url, params, null, callback);
    }

    public static <T> void get(String url, Map<String, Object> params, Map<String, Object> headers, ResponseCallback<T> callback) {
        // The verb strings "get", "patch", "patchJson", "post" and "postJson" go unchanged to
        // HttpHelper.request, which decides what each one sends.
        request("get", url, params, headers, callback);
    }

    public static <T> void patch(String url, Map<String, Object> params, ResponseCallback<T> callback) {
        patch(url, params, null, callback);
    }

    public static <T> void patch(String url, Map<String, Object> params, Map<String, Object> headers, ResponseCallback<T> callback) {
        request("patch", url, params, headers, callback);
    }

    public static <T> void patchJson(String url, Map<String, Object> params, ResponseCallback<T> callback) {
        patchJson(url, params, null, callback);
    }

    public static <T> void patchJson(String url, Map<String, Object> params, Map<String, Object> headers, ResponseCallback<T> callback) {
        request("patchJson", url, params, headers, callback);
    }

    public static <T> void post(String url, Map<String, Object> params, ResponseCallback<T> callback) {
        post(url, params, null, callback);
    }

    public static <T> void post(String url, Map<String, Object> params, Map<String, Object> headers, ResponseCallback<T> callback) {
        request("post", url, params, headers, callback);
    }

    public static <T> void postJson(String url, Map<String, Object> params, ResponseCallback<T> callback) {
        postJson(url, params, null, callback);
    }

    public static <T> void postJson(String url, Map<String, Object> params, Map<String, Object> headers, ResponseCallback<T> callback) {
        request("postJson", url, params, headers, callback);
    }

    private static <T> void request(String type, String url, Map<String, Object> params, ResponseCallback<T> callback) {
        request(type, url, params, null, callback);
    }

    private static <T> void request(final String type, final String url, final Map<String, Object> params, final Map<String, Object> headers, final ResponseCallback<T> callback) {
        // On UI thread
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                CallbackHelper.dispatchStart(callback);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR)
                // On background thread
                .continueWith(new Continuation<Void, String>() {
                    @Override
                    public String then(Task<Void> task) throws Exception {
                        // Do on background thread
                        HttpResponse res = HttpHelper.getInstance().request(url, params, headers, type);
                        CommLogUtils.logHttpResp(res);
                        if (res.getCode() != 200) {
                            // With no client error, failure is dispatched here with the real
                            // status and the body as message, e.g. a 404 with body "not found"
                            // gives dispatchFailure(callback, 404, Exception("not found")). The
                            // empty-message exception then faults the task, and the final step
                            // skips empty messages, so this failure is reported once.
                            if (res.getError() == null) {
                                CallbackHelper.dispatchFailure(callback, res.getCode(), new Exception(res.getBody()));
                                throw new Exception("");
                            } else {
                                // A client error ends up at the final step and is reported there
                                // with code -1.
                                throw new Exception(res.getError());
                            }
                        }
                        return res.getBody();
                    }
                }, Task.BACKGROUND_EXECUTOR)
                // On background thread
                .onSuccess(new Continuation<String, T>() {
                    @Override
                    public T then(Task<String> task) throws Exception {
                        String responseBody = task.getResult();
                        T result;
                        // A StringResponseCallback receives the body as is. Any other callback is
                        // given to the parser, and an exception thrown while parsing reaches the
                        // final step as a failure with code -1.
                        if (callback instanceof StringResponseCallback) {
                            result = (T) responseBody;
                        } else {
                            result = HttpHelper.getInstance().getParser().parse(responseBody, callback);
                        }
                        return result;
                    }
                }, Task.BACKGROUND_EXECUTOR)
                // On UI thread
                .continueWith(new Continuation<T, Void>() {
                    @Override
                    public Void then(Task<T> task) throws Exception {
                        if (task.isFaulted()) {
                            Exception e = task.getError();
                            e.printStackTrace();
                            // An empty or null message marks a failure that was already dispatched
                            // at the status check. Any other exception without a message is also
                            // not reported as a failure, although finish still runs.
                            if (!TextUtils.isEmpty(e.getMessage())) {
                                CallbackHelper.dispatchFailure(callback, -1, e);
                            }
                        } else {
                            CallbackHelper.dispatchSuccess(callback, task.getResult());
                        }
                        // dispatchFinish runs in every outcome, after success or failure.
                        CallbackHelper.dispatchFinish(callback);
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }
}
