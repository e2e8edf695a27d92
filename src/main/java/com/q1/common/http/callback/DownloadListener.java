/*
 * Lets a blocking download report its progress before it returns.
 */
package com.q1.common.http.callback;

/**
 * Progress of a download in percent, called on the downloading thread.
 */
public interface DownloadListener {

    void onProgressUpdate(int progress);
}
