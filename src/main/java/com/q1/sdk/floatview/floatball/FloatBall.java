/*
 * Immutable: size, icon and position are final and set once by the constructor, and FloatBallView
 * uses size for both width and height.
 */
package com.q1.sdk.floatview.floatball;

import android.graphics.Bitmap;
import android.view.Gravity;

/**
 * 悬浮球的外观：边长（像素）、图标与在界面上的位置
 */
public class FloatBall {

    public enum Position {
        LEFT_BOTTOM(Gravity.LEFT | Gravity.BOTTOM);

        final int gravity;

        Position(int gravity) {
            this.gravity = gravity;
        }
    }

    private final int size;
    private final Bitmap icon;
    private final Position position;

    public FloatBall(int size, Bitmap icon, Position position) {
        this.size = size;
        this.icon = icon;
        this.position = position;
    }

    public int getSize() {
        return size;
    }

    public Bitmap getIcon() {
        return icon;
    }

    /**
     * Reads the position's gravity, so a FloatBall built with a null position throws here.
     */
    public int getGravity() {
        return position.gravity;
    }
}
