/*
 * Contract that each analytics backend behind ReportManager implements: init with an
 * AnalyticsConfig, then lifecycle and role events, user-profile writes, super properties and
 * free-form events passed as JSON text.
 */
package com.q1.sdk.report;

import android.content.Context;

import com.q1.sdk.entity.EventParams;

public interface ReportTracker {

    void init(Context context, AnalyticsConfig analyticsConfig);

    void onStart();

    void onLevelUp(int level);

    void onVipLevelUp(int vipLevel);

    void onUpdateName(String nickname);

    void onLogin(EventParams eventParams);

    void onCreateRole(EventParams eventParams);

    void onResume();

    void onPause();


    /**
     * ReportManager.bindIdentity calls this with appId_100_ followed by a game user id or a role
     * id.
     */
    void login(String distinctId);

    void incrementProfile(String property, long num);

    void appendProfile(String property, Object value);

    void setProfile(String json);

    void setProfileValue(String property, Object value);

    void setProfileOnce(String json);

    void setProfileOnceValue(String property, Object value);

    void registerSuperProperties(String json);

    void clearSuperProperties();

    void track(String event, String eventPropertiesJson);

    void reportTotalPay(long realMoney);

}
