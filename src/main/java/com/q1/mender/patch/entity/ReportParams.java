/*
 * Public mutable fields: the id a step ran for and its result code.
 */
package com.q1.mender.patch.entity;

/**
 * What a PatchReporter is told about one step.
 */
public class ReportParams {

    public String menderId;
    public int code;
}
