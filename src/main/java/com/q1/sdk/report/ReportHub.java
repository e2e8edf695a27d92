/*
 * Holds one eagerly created instance and exposes nothing else.
 */
package com.q1.sdk.report;

public class ReportHub {

    private static final ReportHub INSTANCE = new ReportHub();

    public static ReportHub getInstance() {
        return INSTANCE;
    }

}
