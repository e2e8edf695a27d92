/*
 * The only three kinds; SdkConfig compares against Glacier to decide whether the logo is shown.
 */
package com.q1.sdk.entity;

/**
 * Which kind of build the SDK runs in: the platform's own (Glacier), a white-label shell (Vest)
 * or a channel build (Channel).
 */
public enum SdkTypeEnum {
    Glacier,
    Vest,
    Channel
}
