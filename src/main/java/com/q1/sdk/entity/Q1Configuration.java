/*
 * Takes a snapshot of the SDK ids when constructed, and the fields are never updated afterwards.
 * An instance made before init therefore keeps its empty device and channel ids even after init,
 * and a new instance is needed to see them.
 */
package com.q1.sdk.entity;

import com.q1.sdk.core.SdkController;
import com.q1.sdk.utils.Q1Utils;

/**
 * The ids the game may read from the SDK, taken when the instance is made. The app id and pid come
 * from the manifest; the device and channel ids need the SDK's services, so before init they stay
 * empty.
 */
public class Q1Configuration {
    private String appId;
    private String pid;
    /**
     * These start as empty strings, so their getters return an empty string rather than null while
     * the SDK isn't initialised.
     */
    private String imei = "";
    private String imeiMd5 = "";
    private String radid = "";
    private String rsid = "";
    private String uuid = "";

    public Q1Configuration() {
        appId = Q1Utils.getAppId();
        pid = Q1Utils.getPid();
        if (SdkController.getInstance().isInitialized()) {
            imei = Q1Utils.imei();
            imeiMd5 = Q1Utils.imeiMD5();
            radid = Q1Utils.radid();
            rsid = Q1Utils.rsid();
            uuid = Q1Utils.uuid();
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getPid() {
        return pid;
    }

    public String getImei() {
        return imei;
    }

    public String getImeiMd5() {
        return imeiMd5;
    }

    public String getRadid() {
        return radid;
    }

    public String getRsid() {
        return rsid;
    }

    public String getUuid() {
        return uuid;
    }
}
