/*
 * Checks that Advertiser reports init, register, login and purchase to every ad platform named in
 * the meta-data, and that the SDK's resume and pause calls reach the platforms that track them.
 * The platform ids and secrets are written into the meta-data after SDK init but before
 * Advertiser.init, and each platform stub's static CALLS log is cleared first. Each log is then
 * compared in full and in order. At the end, ToutiaoHelper's returning-user login is checked as a
 * fourth GameReportHelper entry.
 */
package com.q1.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.kwai.monitor.log.TurboAgent;
import com.q1.sdk.Advertiser;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.SdkTestSupport;
import com.q1.sdk.ToutiaoHelper;
import com.q1.sdk.entity.AdParams;
import com.qq.gdt.action.GDTAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * Advertiser's init, register, login and purchase, and the SDK's resume and pause, reach each ad
 * platform configured in the meta-data (Toutiao, Tencent, Baidu, Kuaishou).
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertiserReportTest {

    @Test
    public void eventsReachEveryAdPlatform() {
        Activity activity = SdkTestSupport.launch();
        SdkTestSupport.init(activity);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's mutable package info lets the test change the meta-data that the app reads
        // back through the package manager.
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putInt("Q1_TOUTIAO_APPID", 2001);
        metaData.putString("Q1_TENCENT_SET_ID", "3001");
        metaData.putString("Q1_TENCENT_APP_SECRET", "gdt-secret");
        metaData.putInt("Q1_BAIDU_SET_ID", 4001);
        metaData.putString("Q1_BAIDU_APP_SECRET", "bd-secret");
        metaData.putInt("Q1_KUAISHOU_APPID", 5001);
        metaData.putString("Q1_KUAISHOU_APPNAME", "xjljh");
        // These static call logs may already hold entries from SDK init or from earlier tests, and
        // the exact-list asserts below need them empty.
        for (List<String> calls : Arrays.asList(AppLog.CALLS, GameReportHelper.CALLS, GDTAction.CALLS,
                BaiduAction.CALLS, TurboAgent.CALLS)) {
            calls.clear();
        }

        Advertiser.getInstance().init(app);
        AdParams register = new AdParams();
        register.registerResult = true;
        Advertiser.getInstance().register(register);
        AdParams login = new AdParams();
        login.loginResult = true;
        Advertiser.getInstance().login(login);
        // The single amount 6 appears in a different form for each platform: GDT gets 600, i.e. 6
        // × 100, Baidu gets 6 and Kuaishou gets 6.0.
        Advertiser.getInstance().purchase(6);
        Q1PlatformSDK.onResume();
        Q1PlatformSDK.onPause();

        // Toutiao's AppLog gets only init and the lifecycle calls; its register, login and
        // purchase events go through GameReportHelper instead.
        assertEquals(Arrays.asList("init 2001 toutiao", "onResume", "onPause"), AppLog.CALLS);
        assertEquals(Arrays.asList("onEventRegister sdkRegister true", "onEventLogin sdkLogin true",
                "onEventPurchase    1  ¥ true 6"), GameReportHelper.CALLS);
        // On GDT, onResume shows up as the START_APP action after the purchase.
        assertEquals(Arrays.asList("init 3001 gdt-secret", "logAction REGISTER {\"isSuccess\":true}",
                "onLogin sdkLogin true", "logAction PURCHASE {\"value\":600}", "logAction START_APP"), GDTAction.CALLS);
        assertEquals(Arrays.asList("init 4001 bd-secret", "setActivateInterval 7", "setPrintLog true",
                "logAction REGISTER {\"isSuccess\":true}", "logAction LOGIN {\"isSuccess\":true}",
                "logAction PURCHASE {\"purchase_money\":6}"), BaiduAction.CALLS);
        assertEquals(Arrays.asList("init 5001 xjljh kuaishou", "onRegister", "onOrderPayed 6.0", "onPageResume",
                "onPagePause"), TurboAgent.CALLS);

        // The SDK's own Toutiao helper reports a returning user's login as a login.
        ToutiaoHelper.getInstance().initToutiao();
        ToutiaoHelper.getInstance().setLogin(true);
        // Index 3 is the entry right after the register, login and purchase entries asserted
        // above.
        assertEquals("onEventLogin userLogin true", GameReportHelper.CALLS.get(3));
    }
}
