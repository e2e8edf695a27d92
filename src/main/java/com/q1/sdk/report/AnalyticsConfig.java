package com.q1.sdk.report;

/**
 * Settings handed to a ReportTracker's init: the backend's app id (thinking only) and the URL it
 * reports to.
 */
public class AnalyticsConfig {

    public String appId;

    public String serverUrl;

}
