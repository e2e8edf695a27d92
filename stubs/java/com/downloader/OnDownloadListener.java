// Stand-in for PRDownloader's OnDownloadListener (com.downloader): called on the main thread when the file is complete or the download failed.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
