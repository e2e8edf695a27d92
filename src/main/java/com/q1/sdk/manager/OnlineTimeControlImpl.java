/*
 * Counts how long the app and the game session are online and reports both totals as an onlineTime
 * event. The constructor starts a background thread that loops for the life of the process; start
 * and stop only flip the running flag the loop reads, and stop also reports the current totals.
 * Each report sends the counts through ReportManager and resets both to zero.
 */
package com.q1.sdk.manager;

import com.q1.sdk.core.SdkController;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.service.OnlineTimeControl;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.ReportSpUtils;

/**
 * 在线时长控制
 */

public class OnlineTimeControlImpl implements OnlineTimeControl ,Runnable{
    public static final String TAG = "OnlineTimeManager";
    private final long reportThreshold = 5 * 60;//进行上报在线和游戏在线时长的时间判断，条件为游戏在线时长超过300s
    private volatile long gameOnlineSeconds = 0;
    private volatile long appOnlineSeconds = 0;
    private volatile boolean running = false;
    public OnlineTimeControlImpl() {

        try {
            Thread thread=new Thread(this);
            thread.start();

        } catch (Exception e) {
            Q1LogUtils.e(TAG + " "+e.getMessage());
        }
    }

    private void reportOnlineTime() {
        String content = "AppOnline=" + appOnlineSeconds + ";" + "GameOnline=" + gameOnlineSeconds;
        EventParams eventParams = new EventParams.Builder()
                .userId(Q1Utils.getUserId())
                .roleId(ReportSpUtils.id())
                .roleName(ReportSpUtils.name())
                .action("onlineTime")
                .extra(content)
                .build();
        ReportManager.getInstance().saveAndReport(eventParams);
        gameOnlineSeconds = 0;
        appOnlineSeconds = 0;
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
        reportOnlineTime();
    }



    @Override
    public void run() {
        while (true) {
            // Sampled before the sleep, so each 2-second step is credited by the session state at
            // its start.
            final boolean activeState = SdkController.getInstance().isSessionActive();
            int queryInterval = 2;

            try {
                if (!running) {
                    Thread.sleep(1000);
                    continue;
                }
                appOnlineSeconds += queryInterval;
                if (activeState) {
                    gameOnlineSeconds += queryInterval;
                }
                // Example: with the session active throughout, 150 steps of 2 seconds reach 300
                // and report AppOnline=300;GameOnline=300. App seconds keep growing while the
                // session is inactive, so they can exceed the game count.
                if (gameOnlineSeconds >= reportThreshold) {
                    reportOnlineTime();
                }
                Thread.sleep(queryInterval * 1000);
            } catch (Exception e) {
            }
        }
    }

}
