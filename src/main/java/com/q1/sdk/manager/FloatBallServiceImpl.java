/*
 * Manages one floating ball view attached to an activity, which opens the user center when tapped.
 * init must run before the other methods: it builds a ball of 50 dp converted to pixels, placed at
 * the left bottom, with the icon resource named by ConfigService, and creates the view. Show,
 * hide, destroy and refreshIcon check for the view and do nothing before init.
 */
package com.q1.sdk.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.q1.sdk.floatview.FloatBallView;
import com.q1.sdk.floatview.floatball.FloatBall;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.service.DialogManager;
import com.q1.sdk.service.FloatBallService;
import com.q1.sdk.service.ConfigService;
import com.q1.sdk.utils.DensityUtil;
import com.q1.sdk.utils.ResUtils;

public class FloatBallServiceImpl   implements FloatBallService {
    public static final String TAG = "FloatBallManger";

    private ConfigService config;
    private FloatBallView floatBallView;

    private FloatBall floatBall;
    private DialogManager viewManager;


    public FloatBallServiceImpl() {
        config = ServiceLocator.getConfigService();
        viewManager = ServiceLocator.getViewManager();
    }


    @Override
    public void hideFloatBall() {
        Log.d(TAG, "ball hide ");

        // Hides only the inner ballView and keeps floatBallView, unlike destroyFloatBall.
        if (floatBallView != null) {
            if (floatBallView.ballView != null) {
                floatBallView.ballView.hide();
            }
        }
    }

    @Override
    public void init(Activity activity) {
        // The icon comes from the resource id config returns at this moment; a later change to
        // that id appears only through refreshIcon.
        floatBall = new FloatBall(DensityUtil.dip2px(activity, 50),
                BitmapFactory.decodeResource(ResUtils.getResources(), config.getFloatBallIcon(), null),
                FloatBall.Position.LEFT_BOTTOM);


        floatBallView = new FloatBallView(activity, floatBall);
        floatBallView.setOnFloatBallClickListener(new FloatBallView.OnFloatBallClickListener() {
            @Override
            public void onFloatBallClick() {
                viewManager.showUserCenter();
            }
        });
    }

    @Override
    public void showFloatBall() {
        Log.d(TAG, "showFloatBall ");
        if (floatBallView != null) {
            floatBallView.show();
        }
    }

    @Override
    public void destroyFloatBall() {
        if (floatBallView != null) {
            floatBallView.destroy();
        }
    }

    @Override
    public void refreshIcon() {
        if (floatBallView != null) {
            Bitmap bitmap = BitmapFactory.decodeResource(ResUtils.getResources(), config.getFloatBallIcon(), null);
            floatBallView.updateIcon(bitmap);
        }
    }


}
