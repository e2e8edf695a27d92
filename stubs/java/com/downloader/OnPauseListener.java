// Stand-in for PRDownloader's OnPauseListener (com.downloader): called on the main thread when the download has paused.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
