/*
 * Shows one clickable icon over an Activity's content and forwards its clicks. show attaches the
 * BallView once, sized and placed by the FloatBall, and brings it to the front; destroy detaches
 * it, and a later show attaches it again. The listener is read at click time, so it may be set or
 * replaced after construction.
 */
package com.q1.sdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.q1.sdk.floatview.floatball.FloatBall;

/**
 * 悬浮球：放在 Activity 内容区之上的图标，点击时通知监听者。show 加入界面，destroy 移除
 */
public class FloatBallView {

    public interface OnFloatBallClickListener {
        void onFloatBallClick();
    }

    /**
     * 球本身；hide 只把它隐藏，show 再显示
     */
    public static class BallView extends ImageView {
        public BallView(Context context) {
            super(context);
        }

        /**
         * Only hides: the view stays attached, and show makes it visible again without adding it
         * twice.
         */
        public void hide() {
            setVisibility(View.GONE);
        }
    }

    public BallView ballView;
    private final Activity activity;
    private final FloatBall floatBall;
    private OnFloatBallClickListener clickListener;

    public FloatBallView(Activity activity, FloatBall floatBall) {
        this.activity = activity;
        this.floatBall = floatBall;
        ballView = new BallView(activity);
        ballView.setImageBitmap(floatBall.getIcon());
        ballView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onFloatBallClick();
                }
            }
        });
    }

    public void setOnFloatBallClickListener(OnFloatBallClickListener listener) {
        this.clickListener = listener;
    }

    public void show() {
        // The parent check keeps a second show from adding the same view again, which
        // ViewGroup.addView would refuse with an exception.
        if (ballView.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(ballView, new FrameLayout.LayoutParams(
                    floatBall.getSize(), floatBall.getSize(), floatBall.getGravity()));
        }
        ballView.setVisibility(View.VISIBLE);
        // Raises the ball above any views added to the content after it.
        ballView.bringToFront();
    }

    public void destroy() {
        ViewGroup parent = (ViewGroup) ballView.getParent();
        if (parent != null) {
            parent.removeView(ballView);
        }
    }

    public void updateIcon(Bitmap bitmap) {
        ballView.setImageBitmap(bitmap);
    }
}
