/*
 * Base for the systems `SDKManager` holds. Each supplies a tag and handles the messages routed to
 * it. The manager must be set before use, since the context getters and `sendMessage` go through
 * it. `sendMessage` writes the system's tag and the event id into the JSON before passing it on,
 * so replies carry the same routing keys as requests. Lifecycle hooks do nothing unless
 * overridden.
 */
package com.prirarel.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK的系统基类
 *
 */
public abstract class SDKSystemBase {

    /**
     * Set through `setManager`. `getAppActivity`, `getAppContext` and `sendMessage` all
     * dereference it.
     */
    protected SDKManager mManager = null;

    //////////////////////////////////////////////////////////////////

    public void setManager(SDKManager manager) {
        mManager = manager;
    }

    public Activity getAppActivity() {
        return mManager.getAppActivity();
    }

    public Context getAppContext() {
        return mManager.getAppContext();
    }

    /**
     * Writes into the caller's object, replacing any `tag` or `eventID` keys it already holds.
     */
    public void sendMessage(int eventID, JSONObject jsonObject) {
        try {
            jsonObject.put(SDKDef.EVENT_TAG, getTag());
            jsonObject.put(SDKDef.EVENT_ID, eventID);
            mManager.sendMessage(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compared with the `tag` field of incoming messages. Systems sharing a tag all receive the
     * same message.
     */
    public abstract String getTag();

    /**
     * The public entry point the manager calls; subclasses put their handling in `onMessage`.
     */
    public void handleMessage(int eventID, SimpleJson jsonParser) {
        onMessage(eventID, jsonParser);
    }

    protected abstract void onMessage(int eventID, SimpleJson jsonParser);

    public void onAppCreate(Application app) {
    }

    public void init() {

    }

    public void unInit() {

    }

    public void onCreate(Activity activity) {
    }

    public void onNewIntent() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

}
