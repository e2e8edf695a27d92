/*
 * Supplies device identifiers, each looked up first in a field, then in preferences, and fetched
 * from DeviceApi only when both are empty. A newly obtained device id or IMEI is written to
 * SpUtils and, when external-storage write permission is held, to a hidden file named after the
 * package. The OAID is returned at once from memory or Q1SpUtils while a background task fetches a
 * fresh value. A changed IMEI or OAID triggers ReportManager.adCheck, and exitApp finishes the
 * current activity and ends the process.
 */
package com.q1.sdk.manager;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import bolts.Task;

import com.q1.common.util.SpUtils;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.service.DeviceInfo;
import com.q1.sdk.service2.DeviceApi;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * 设备相关信息
 */

public class DeviceInfoImpl implements DeviceInfo {
    public static final String TAG = "DeviceManager";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_IMEI = "imei";
    /**
     * Built once at class initialization from the current activity's package name, so
     * SdkController must already hold an activity when this class is first loaded; e.g. package
     * com.example.game gives .com.example.game.q1devid.
     */
    private final static String deviceIdFileName = "." + SdkController.getInstance().getActivity().getPackageName() + ".q1devid";
    private final static String imeiFileName = "." + SdkController.getInstance().getActivity().getPackageName() + ".q1imei";
    private DeviceApi deviceService;
    /**
     * Volatile because it is written by the OAID callback, which is started from a background
     * task, while callers read it elsewhere.
     */
    private volatile String oaid;
    private String deviceId;
    private String imei;
    /**
     * Becomes true after the first getOaid call that schedules a fetch without throwing, so later
     * calls on this instance never fetch again.
     */
    private volatile boolean oaidFetched = false;

    public DeviceInfoImpl() {
        this.deviceService = ServiceLocator.getDeviceService();
    }


    /**
     * Writes to the root of external storage only when WRITE_EXTERNAL_STORAGE is granted; without
     * it, or on any I/O error, nothing is written and the caller is not told. The getters here
     * read only SpUtils, not this file.
     */
    private void saveToExternal(String value, String fileName) {
        if (ServiceLocator.getPermissionManager().hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File filePath = new File(dirPath, fileName);
            OutputStreamWriter outputStreamWriter = null;
            try {
                outputStreamWriter = new OutputStreamWriter(new FileOutputStream(filePath), "utf-8");
                outputStreamWriter.write(value);
                outputStreamWriter.flush();
                outputStreamWriter.close();
            } catch (Exception e1) {
            }

        }
    }


    @Override
    public boolean isSimulator() {
        return   deviceService.isSimulator();
    }
    private void requestOaid() {

        deviceService.fetchOaid(new InnerCallback<String>() {
            // Ignores empty results and values equal to the current one, so adCheck runs only when
            // the OAID changes, after the new value is saved and stored in the field.
            public  void handleOaid(final String noticeOaid, String msg) {
                if (!TextUtils.isEmpty(noticeOaid)) {
                    if (!oaid.equals(noticeOaid)) {
                        Q1LogUtils.d("get oaid succeed: " + noticeOaid);
                        Q1SpUtils.saveOaid(noticeOaid);
                        oaid=noticeOaid;
                        ReportManager.getInstance().adCheck();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onSuccess(String fetchedOaid, String msg) {
                handleOaid(fetchedOaid, msg);
            }
        });
    }

    @Override
    public  String getOaid() {
        // On a first launch both field and saved value may be empty, so the first call can return
        // an empty OAID while the fetch is still pending.
        if (TextUtils.isEmpty(oaid)) {
            oaid = Q1SpUtils.getOaid();
        }
        if (!oaidFetched) {
            try {
                fetchOaidAsync();
                oaidFetched = true;
            }catch (Exception | Error e) {

            }
        }
        return oaid;
    }


    @Override
    public String getDeviceId() {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        } else {
            deviceId = SpUtils.getString(KEY_DEVICE_ID);
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
            if (TextUtils.isEmpty(deviceId)) {
                // A name-based UUID gives the same device id for the same Android id, e.g. after
                // app data is cleared; with no Android id a random UUID is used instead.
                String rawId = deviceService.getAndroidId();
                if (TextUtils.isEmpty(rawId)) {
                    deviceId = UUID.randomUUID().toString();
                } else {
                    deviceId = UUID.nameUUIDFromBytes(rawId.getBytes()).toString();
                }
            }
            SpUtils.putString(KEY_DEVICE_ID, deviceId);
            saveToExternal(deviceId, deviceIdFileName);
            return deviceId;
        }

    }

    @Override
    public String getImei() {
        if (!TextUtils.isEmpty(imei)) {
            return imei;

        } else {
            if (TextUtils.isEmpty(imei)) {
                imei = SpUtils.getString(KEY_IMEI);
            }
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            } else {
                // Reached only when neither the field nor SpUtils holds an IMEI; if the device
                // also gives none, the empty stored value is returned.
                String deviceImei = deviceService.getImei();
                if (TextUtils.isEmpty(deviceImei)) {
                    return imei;
                }
                if (imei.equals(deviceImei)) {
                    return imei;
                } else {
                    imei = deviceImei;
                    SpUtils.putString(KEY_IMEI, imei);

                    // The ad re-check runs off the calling thread after a delay, while this method
                    // returns the new IMEI at once.
                    Task.callInBackground(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // 延迟500ms后重新进行广告检查上报
                            Thread.sleep(500);
                            ReportManager.getInstance().adCheck();
                            return null;
                        }
                    });

                    saveToExternal(imei, imeiFileName);
                    return imei;
                }
            }
        }

    }
    @Override
    public void exitApp() {
        try {
            Activity activity = SdkController.getInstance().getActivity();
            // The activity is finished before the process is ended; any exception is swallowed, so
            // exitApp can return without exiting.
            activity.finish();
            Runtime.getRuntime().exit(0);
            System.exit(0);
        } catch (Exception | Error e) {
        }
    }


    public void fetchOaidAsync() {
        Q1LogUtils.d("----------- getOaidAsync -----------");
        // Waits 1 second on a background thread before asking DeviceApi; the result arrives
        // through the callback in requestOaid.
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Thread.sleep(1 * 1000);
                requestOaid();
                return null;
            }
        });
    }

}
