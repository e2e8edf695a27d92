// Stand-in for PRDownloader's DownloadRequest (com.downloader): one download into dirPath/fileName, written to fileName.temp first (kept on error for a later resume, renamed when complete).
package com.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
    private final String url;
    private final String dirPath;
    private final String fileName;

    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;

    private int downloadId;
    private volatile Status status = Status.QUEUED;
    private volatile boolean pauseRequested;
    private volatile boolean cancelRequested;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /** Queues the download and returns its id. */
    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        downloadId = PRDownloader.enqueue(this);
        PRDownloader.execute(this::run);
        return downloadId;
    }

    Status getStatus() {
        return status;
    }

    void pause() {
        if (status == Status.RUNNING || status == Status.QUEUED) {
            pauseRequested = true;
        }
    }

    void resume() {
        if (status == Status.PAUSED) {
            status = Status.QUEUED;
            pauseRequested = false;
            PRDownloader.execute(this::run);
        }
    }

    void cancel() {
        if (status == Status.PAUSED) {
            cancelled();
        } else if (status == Status.RUNNING || status == Status.QUEUED) {
            cancelRequested = true;
        }
    }

    private File tempFile() {
        return new File(dirPath, fileName + ".temp");
    }

    private void run() {
        status = Status.RUNNING;
        if (onStartOrResumeListener != null) {
            PRDownloader.postToMain(onStartOrResumeListener::onStartOrResume);
        }
        HttpURLConnection connection = null;
        try {
            File temp = tempFile();
            temp.getParentFile().mkdirs();
            long done = temp.exists() ? temp.length() : 0;
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                failed(new Error("HTTP " + code + " for " + url));
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : done + length;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream();
                 FileOutputStream out = new FileOutputStream(temp, append)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (onProgressListener != null && total > 0) {
                        final Progress progress = new Progress(done, total);
                        PRDownloader.postToMain(() -> onProgressListener.onProgress(progress));
                    }
                    if (cancelRequested) {
                        break;
                    }
                    if (pauseRequested) {
                        status = Status.PAUSED;
                        if (onPauseListener != null) {
                            PRDownloader.postToMain(onPauseListener::onPause);
                        }
                        return;
                    }
                }
            }
            if (cancelRequested) {
                cancelled();
                return;
            }
            File target = new File(dirPath, fileName);
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                failed(new Error("cannot rename " + temp + " to " + target));
                return;
            }
            status = Status.COMPLETED;
            PRDownloader.finished(downloadId);
            if (onDownloadListener != null) {
                PRDownloader.postToMain(onDownloadListener::onDownloadComplete);
            }
        } catch (IOException e) {
            failed(new Error(e.toString()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void cancelled() {
        tempFile().delete();
        status = Status.CANCELLED;
        PRDownloader.finished(downloadId);
        if (onCancelListener != null) {
            PRDownloader.postToMain(onCancelListener::onCancel);
        }
    }

    private void failed(final Error error) {
        status = Status.FAILED;
        PRDownloader.finished(downloadId);
        if (onDownloadListener != null) {
            PRDownloader.postToMain(() -> onDownloadListener.onError(error));
        }
    }
}
