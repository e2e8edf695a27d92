// Stand-in for PRDownloader's OnStartOrResumeListener (com.downloader): called on the main thread when the download has started or resumed.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
