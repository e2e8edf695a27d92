/*
 * Async counterpart of DownloadListener that adds the final success or failure.
 */
package com.q1.common.http.callback;

/**
 * Callback of an async download, called on the UI thread.
 */
public interface DownloadCallback {

    void onProgressUpdate(int progress);

    void onSuccess();

    void onFailure(Throwable error);
}
