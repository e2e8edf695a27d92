package com.q1.sdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Full-screen mode for the SDK's windows and a check for the soft keyboard.
 */
public class StatusBarUtil {

    /**
     * Hides the status and navigation bars; a swipe shows them for a moment.
     */
    public static void fullScreenImmersive(View view) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * True when the visible part of the window is shorter than the window by more than a quarter,
     * which only the soft keyboard does.
     */
    public static boolean isSoftShowing(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        int height = decorView.getHeight();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        return height - rect.bottom > height / 4;
    }
}
