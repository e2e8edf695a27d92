/*
 * Shows, hides, destroys and refreshes the floating ball attached to an activity.
 */
package com.q1.sdk.service;

import android.app.Activity;

public interface FloatBallService {
    void hideFloatBall();

    void init(Activity activity);

    void showFloatBall();

    void destroyFloatBall();

    void refreshIcon();
}
