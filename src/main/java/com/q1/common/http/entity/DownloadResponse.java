/*
 * Adds a DownloadListener holder to HttpResponse, so the same code, body and error fields describe
 * a download.
 */
package com.q1.common.http.entity;

import com.q1.common.http.callback.DownloadListener;

/**
 * Result of a download: the HTTP code, or the error if the request or the file write failed.
 */
public class DownloadResponse extends HttpResponse {

    private DownloadListener downloadListener;

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }
}
