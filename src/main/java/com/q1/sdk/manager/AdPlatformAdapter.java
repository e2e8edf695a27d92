/*
 * Gives every AdPlatform callback an empty body, so a concrete ad platform extends this class and
 * overrides only the events it reports. Any callback a subclass leaves alone, such as
 * setUserUniqueId or the lifecycle hooks, is accepted and does nothing. The class is abstract, so
 * it is only used through a subclass.
 */
package com.q1.sdk.manager;

import android.app.Application;

import com.q1.sdk.entity.AdParams;
import com.q1.sdk.service.AdPlatform;

/**
 * 广告平台空实现
 */

public abstract class AdPlatformAdapter implements AdPlatform {

    @Override
    public void init(Application application) {

    }

    @Override
    public void onRegister(AdParams params) {

    }

    @Override
    public void onLogin(AdParams params) {

    }

    @Override
    public void onPurchase(AdParams params) {

    }


    @Override
    public void setUserUniqueId(String userUniqueId) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void onPagePause() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void setPrivacyStatus(int deny) {

    }

}
