// Stand-in for the PRDownloader library (com.downloader.PRDownloader): a small working HTTP downloader with pause, resume and cancel by id.
package com.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class PRDownloader {
    private static ExecutorService sExecutor;
    private static Handler sMainHandler;
    private static final Map<Integer, DownloadRequest> REQUESTS = new ConcurrentHashMap<>();
    // Ids start at 1: callers keep 0 for "no download".
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private PRDownloader() {
    }

    public static synchronized void initialize(Context context) {
        if (sExecutor == null) {
            sExecutor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "PRDownloader");
                t.setDaemon(true);
                return t;
            });
            sMainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static Status getStatus(int downloadId) {
        DownloadRequest request = REQUESTS.get(downloadId);
        return request == null ? Status.UNKNOWN : request.getStatus();
    }

    public static void pause(int downloadId) {
        DownloadRequest request = REQUESTS.get(downloadId);
        if (request != null) {
            request.pause();
        }
    }

    public static void resume(int downloadId) {
        DownloadRequest request = REQUESTS.get(downloadId);
        if (request != null) {
            request.resume();
        }
    }

    public static void cancel(int downloadId) {
        DownloadRequest request = REQUESTS.get(downloadId);
        if (request != null) {
            request.cancel();
        }
    }

    static synchronized int enqueue(DownloadRequest request) {
        if (sExecutor == null) {
            throw new IllegalStateException("PRDownloader.initialize(context) has not been called");
        }
        // The library derives a download's id from its url, folder and file name, so starting the
        // same download again gives the same id; this stub instead hands out a new sequential id
        // on every start.
        int id = NEXT_ID.getAndIncrement();
        REQUESTS.put(id, request);
        return id;
    }

    static void execute(Runnable task) {
        sExecutor.execute(task);
    }

    static void postToMain(Runnable task) {
        sMainHandler.post(task);
    }

    static void finished(int downloadId) {
        REQUESTS.remove(downloadId);
    }
}
