/*
 * Keeps the latest log lines in memory, capped at a maximum count, and mirrors them to disk in two
 * forms. A serialized copy of the list goes to a hidden file beside the cache file, and the
 * constructor reads it back, starting empty if that read gives null. The plain cache file is
 * rewritten in full, one line per entry. save queues a background flush once ten lines are
 * pending, and a timer also flushes every five seconds while any line is pending.
 */
package com.q1.common.log;

import bolts.Task;

import com.q1.common.util.DigestUtils;
import com.q1.common.util.FileIOUtils;
import com.q1.common.util.FileUtils;
import com.q1.common.util.ObjectUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

public class CacheManager {

    public static final String TAG = "CacheManager";

    private final int mMaxSize;

    private final File mCacheFile;

    private List<String> mList;

    private Timer mTimer;

    /**
     * Counts lines saved since the last flush; it is volatile because the timer thread reads it
     * outside the lock.
     */
    private volatile int mCount;

    /**
     * Counts every line held, starting from the restored size. Once this passes mMaxSize, each
     * save drops the oldest line first. For example, with a max of 3 and 3 lines held, a fourth
     * save removes the head, so the list stays at 3.
     */
    private int mCurrentSize;

    /**
     * Names the hidden file as a dot plus the MD5 of the cache file's name, in the same directory,
     * so each cache file keeps its own list copy.
     */
    private File getHiddenFile() {
        String buildName = "." + DigestUtils.getMD5(mCacheFile.getName());
        return FileUtils.createFileIfNotExists(new File(mCacheFile.getParent(), buildName));
    }

    public CacheManager(int maxSize, String cacheFilePath) {
        this.mMaxSize = maxSize;
        this.mCacheFile = FileUtils.createFileIfNotExists(cacheFilePath);
        mList = FileIOUtils.readObject(getHiddenFile());
        if (mList == null) {
            mList = new LinkedList<>();
        }
        mCurrentSize = mList.size();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mCount > 0) {
                    write2File();
                }
            }
        }, 0, 5000);
    }

    public static CacheManager getInstance() {
        return null;
    }

    public synchronized void save(String log) {
        mCount++;
        mCurrentSize++;
        if (mCurrentSize > mMaxSize) {
            mList.remove(0);
        }
        mList.add(log);
        if (mCount >= 10) {
            write2File();
        }
    }

    public void write2File() {
        if (mList != null) {
            Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    write2FileInternal();
                    return null;
                }

            });
        }
    }

    private synchronized void write2FileInternal() {
        // The counter resets before writing. save() waits until the write is done, so the list
        // doesn't change while it is written, and lines saved after it count toward the next flush.
        mCount = 0;
        FileIOUtils.writeObject(mList, getHiddenFile());
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(mCacheFile)));
            for (String log : mList) {
                bw.write(log);
                bw.newLine();
            }
            bw.flush();
        } catch (Exception e) {
            // write failures are ignored
        } finally {
            ObjectUtils.closeQuietly(bw);
        }
    }

}
