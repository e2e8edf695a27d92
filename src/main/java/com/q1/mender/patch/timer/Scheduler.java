/*
 * Runs a callback again and again on a java.util.Timer background thread, once every given number
 * of hours. Each run's time is recorded in seconds through SpHelper. with reads the last stored
 * fetch time, and schedule sets the callback and starts the repeating task, whose first run comes
 * at once.
 */
package com.q1.mender.patch.timer;

import com.q1.mender.patch.helper.SpHelper;
import com.q1.mender.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class Scheduler {
    public static final int UNIT_SECONDS = 1000;
    private final int mHour;
    private Timer mTimer;
    private Callback mCallback;
    private long mLastFetchTime;

    private Scheduler(int hour) {
        mHour = hour;
        mTimer = new Timer();
        mLastFetchTime = SpHelper.getLastFetchTime();
    }

    public static Scheduler with(int hour) {
        return new Scheduler(hour);
    }

    public void schedule(Callback callback) {
        mCallback = callback;

        boolean needFetch;
        long now = System.currentTimeMillis() / UNIT_SECONDS;
        long delay = mHour * 60 * 60 - (now - mLastFetchTime);

        // The first fetch always starts right away
        needFetch = false;

        if (!needFetch || delay < 0) {
            delay = 0;
        }

        delay *= UNIT_SECONDS;
        LogUtils.d("schedule delay: " + delay / 60 / 60 + " min");

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                long now = System.currentTimeMillis() / UNIT_SECONDS;
                LogUtils.d("fetch update");
                mCallback.tick();
                // The time is saved only after tick returns. If tick throws, the save is skipped
                // and, as with any TimerTask, the Timer's thread stops.
                SpHelper.saveLastFetchTime(now);
            }
        };

        // The period is in milliseconds; e.g. hour 2 gives 2 * 3600 * 1000 = 7,200,000.
        mTimer.schedule(task, delay, mHour * 60 * 60 * UNIT_SECONDS);
    }

    public interface Callback {
        void tick();
    }
}
