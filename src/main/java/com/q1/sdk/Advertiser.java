/*
 * Singleton that fans each app event out to a fixed list of AdPlatform adapters, calling the same
 * method on each in list order. The list is filled once in the private constructor, so every
 * adapter gets every call made through getInstance. init also initializes MetaUtils with the
 * Application before any adapter's init runs.
 */
package com.q1.sdk;

import android.app.Application;

import com.q1.common.util.MetaUtils;
import com.q1.sdk.service.AdPlatform;
import com.q1.sdk.manager.BaiduAdPlatform;
import com.q1.sdk.manager.KuaishouAdPlatform;
import com.q1.sdk.manager.TencentAdsAdapter;
import com.q1.sdk.manager.ToutiaoAdsAdapter;
import com.q1.sdk.entity.AdParams;

import java.util.ArrayList;
import java.util.List;

public class Advertiser {

    /**
     * volatile so a thread that skips the lock never sees a partly built instance.
     */
    private static volatile Advertiser sInstance;

    private List<AdPlatform> mAdManagers = new ArrayList<>();

    /**
     * The platform list is fixed here. Every call below reaches the platforms in this order:
     * Toutiao, Tencent, Baidu, Kuaishou.
     */
    private Advertiser() {
        mAdManagers.add(new ToutiaoAdsAdapter());
        mAdManagers.add(new TencentAdsAdapter());
        mAdManagers.add(new BaiduAdPlatform());
        mAdManagers.add(new KuaishouAdPlatform());
    }

    public static Advertiser getInstance() {
        if (sInstance == null) {
            synchronized (Advertiser.class) {
                // Checked again under the lock so two threads that both saw null do not build two
                // instances.
                if (sInstance == null) {
                    sInstance = new Advertiser();
                }
            }
        }
        return sInstance;
    }

    public void init(Application application) {
        MetaUtils.init(application);
        // An exception from one adapter ends the loop, so adapters later in the list miss the
        // call; the same holds for every loop below.
        for (AdPlatform manager : mAdManagers) {
            manager.init(application);
        }
    }

    public void login(AdParams params) {
        for (AdPlatform manager : mAdManagers) {
            manager.onLogin(params);
        }
    }

    public void onPause() {
        for (AdPlatform manager : mAdManagers) {
            manager.onPagePause();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (AdPlatform manager : mAdManagers) {
            manager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onResume() {
        for (AdPlatform manager : mAdManagers) {
            manager.onPageResume();
        }
    }

    public void purchase(double payNum) {
        // Only payNum is set and other AdParams fields keep their defaults, e.g. purchase(6.0)
        // sends an AdParams whose payNum is 6.0.
        AdParams params = new AdParams();
        params.payNum = payNum;
        purchase(params);
    }

    public void purchase(AdParams params) {
        for (AdPlatform manager : mAdManagers) {
            manager.onPurchase(params);
        }
    }

    public void register(AdParams params) {
        for (AdPlatform manager : mAdManagers) {
            manager.onRegister(params);
        }
    }

    public void setPrivacyStatus(int status) {
        for (AdPlatform manager : mAdManagers) {
            manager.setPrivacyStatus(status);
        }
    }

    public void setUserUniqueId(String userUniqueId) {
        for (AdPlatform manager : mAdManagers) {
            manager.setUserUniqueId(userUniqueId);
        }
    }

}
