/*
 * Routes JSON text messages between the host and the SDK systems, and relays the activity
 * lifecycle to them, through a single shared instance. On first creation it registers two systems:
 * a common one and the Q1 one. Incoming text is parsed and handed to every system whose tag
 * matches the message's `tag` field. Systems send replies back through `sendMessage`, which passes
 * the text to the host callback if one is set. `onAppCreate` or `onCreate` must run before
 * messages are handled.
 */
package com.prirarel.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SDKManager {

    private static final String TAG = "KxSDKManager";

    private Application mApplication = null;
    private Activity mActivity = null;

    /**
     * Makes the creation of the systems happen at most once, however many times `onAppCreate` and
     * `onCreate` are called.
     */
    private boolean mIsInited = false;
    private SDKMessageCallback mCallback = null;
    /**
     * Null until `init` runs. The lifecycle methods check for this, but `handleMessage` does not.
     */
    private List<SDKSystemBase> mSystems = null;

    public static final SDKManager Instance = new SDKManager();

    /**
     * Systems are added common first, then Q1. That order is the order in which messages and
     * lifecycle calls reach them.
     */
    private void init() {

        if (mIsInited) {
            return;
        }

        mIsInited = true;
        mSystems = new ArrayList<>();
        CommonSystem commonSystem = new CommonSystem();
        commonSystem.setManager(this);
        mSystems.add(commonSystem);
        Q1SDKSystem q1System = new Q1SDKSystem();
        q1System.setManager(this);
        mSystems.add(q1System);
    }

    ////////////////////////////////////////////////////////////////////////////

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public Activity getAppActivity() {
        return mActivity;
    }

    public void setApplication(Application application) {
        this.mApplication = application;
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * Returns the activity, not the application, so this is null until `onCreate` or `setActivity`
     * has run.
     */
    public Context getAppContext() {
        return mActivity;
    }

    ////////////////////////////////////////////////////////////////////////////

    public void setCallback(SDKMessageCallback callback) {
        this.mCallback = callback;
    }

    /**
     * With no callback set, the message is dropped without a log line.
     */
    public void sendMessage(String strJson) {
        if (mCallback != null) {
            Logcat.d(TAG, "SDKManager.sendMessage=" + strJson);
            mCallback.handleMessage(strJson);
        }

    }

    public void sendMessage(JSONObject jsonObject) {
        sendMessage(jsonObject.toString());
    }

    /////////////////////////////////////////////////////////////////////////
    public void handleMessage(String strJson) {

        // Must only be called after `onAppCreate` or `onCreate`, because `mSystems` is created
        // there and used below without a null check.
        Logcat.d("handleMessage++++++++++++++++++++++++++++++");
        Logcat.d("strJson=" + strJson);
        SimpleJson jsonParser = new SimpleJson(strJson);

        // A missing tag comes back as the text `null`, not a null reference. So `equals` below
        // does not fail, and no system matches unless one uses that tag.
        String tag = jsonParser.getString(SDKDef.EVENT_TAG);
        Logcat.d("tag=" + tag);

        // A missing or non-numeric `eventID` is read as 0.
        int eventID = jsonParser.getInt(SDKDef.EVENT_ID);
        Logcat.d("eventID=" + eventID);
        boolean hasOne = false;
        int nSize = mSystems.size();

        for (int i = 0; i < nSize; i++) {
            SDKSystemBase item = mSystems.get(i);

            // Every system with an equal tag gets the message, not just the first one. `hasOne`
            // records whether any did.
            if (tag.equals(item.getTag())) {
                item.handleMessage(eventID, jsonParser);
                hasOne = true;
            }
        }

        if (!hasOne) {
            // Log text: "no receiver found for the message".
            Logcat.d("消息找不到对象");
        }

    }

    //////////////////////////////////////////////////////////////////////////////

    public void onAppCreate(Application application) {
        Logcat.d("onPause");
        setApplication(application);
        // Creates the systems if needed before they are notified, so this works as the first call
        // into the manager.
        init();

        try {
            if (mSystems != null) {
                int nSize = mSystems.size();

                for (int i = 0; i < nSize; i++) {
                    SDKSystemBase item = mSystems.get(i);
                    item.onAppCreate(application);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onCreate(Activity activity) {
        Logcat.d("onCreate");
        // The activity is stored first because the application is then taken from it. `init` also
        // runs here, so `onAppCreate` is not required beforehand.
        setActivity(activity);
        setApplication(getAppActivity().getApplication());
        init();

        try {
            if (mSystems != null) {
                int nSize = mSystems.size();

                for (int i = 0; i < nSize; i++) {
                    SDKSystemBase item = mSystems.get(i);
                    item.onCreate(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /////////////////////////////////////////////////////////////////////////////////

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // One try block wraps the whole loop, here and in each lifecycle relay. An exception from
        // one system is printed, and the systems after it miss this call.
        try {
            if (mSystems != null) {
                int nSize = mSystems.size();

                for (int i = 0; i < nSize; i++) {
                    SDKSystemBase item = mSystems.get(i);
                    item.onActivityResult(requestCode, resultCode, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onDestroy() {
        Logcat.d("onDestroy");

        try {
            if (mSystems != null) {
                int nSize = mSystems.size();

                for (int i = 0; i < nSize; i++) {
                    SDKSystemBase item = mSystems.get(i);
                    item.onDestroy();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Systems are told a new intent arrived but receive no Intent object.
     */
    public void onNewIntent() {
        Logcat.d("onNewIntent");

        try {
            if (mSystems != null) {
                int nSize = mSystems.size();
                for (int i = 0; i < nSize; i++) {
                    SDKSystemBase item = mSystems.get(i);
                    item.onNewIntent();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onPause() {
        Logcat.d("onPause");

        try {
            if (mSystems != null) {
                int nSize = mSystems.size();
                for (int i = 0; i < nSize; i++) {
                    SDKSystemBase item = mSystems.get(i);
                    item.onPause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 权限处理回调
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (mSystems != null) {
                int nSize = mSystems.size();
                for (int i = 0; i < nSize; i++) {
                    SDKSystemBase item = mSystems.get(i);
                    item.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onRestart() {
        Logcat.d("onRestart");

        try {
            if (mSystems != null) {
                int nSize = mSystems.size();
                for (int i = 0; i < nSize; i++) {
                    SDKSystemBase item = mSystems.get(i);
                    item.onRestart();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        Logcat.d("onResume");

        try {
            if (mSystems != null) {
                int nSize = mSystems.size();
                for (int i = 0; i < nSize; i++) {
                    SDKSystemBase item = mSystems.get(i);
                    item.onResume();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStop() {
        try {
            if (mSystems != null) {
                int nSize = mSystems.size();
                for (int i = 0; i < nSize; i++) {
                    SDKSystemBase item = mSystems.get(i);
                    item.onStop();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
