package com.q1.sdk.report;

import com.q1.sdk.entity.EventParams;

/**
 * Sends action logs to the report server: reportLog to log/start, reportLogin to log/login.
 */
public interface LogReporter {

    void reportLog(EventParams eventParams);

    void reportLogin(EventParams eventParams);

}
