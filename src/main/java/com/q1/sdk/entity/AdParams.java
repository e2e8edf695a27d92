/*
 * Plain public fields with no checks; the caller fills only those its event needs.
 */
package com.q1.sdk.entity;

/**
 * What the ad platforms are told about one register, login or purchase event.
 */
public class AdParams {
    public boolean registerResult;
    public boolean loginResult;
    public double payNum;
}
