/*
 * One method for each answer the player can give.
 */
package com.q1.sdk.callback;

/**
 * The player's answer to the channel privacy policy dialog.
 */
public interface PrivacyPolicyCallback {
    void onAgreed();

    void onRefused();
}
