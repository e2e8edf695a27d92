/*
 * Builds the patch-check request and passes network work to HttpUtils. fetch chooses the endpoint
 * and collects the base SDK version, the patch version stored by SpHelper, the caller's ids and
 * device build facts into one GET whose response reaches the callback as a FetchPatchEntity.
 * downloadPatch and getFileNameByUrl support the next step, saving the patch file. The class keeps
 * no state, so every fetch reads SpHelper again.
 */
package com.q1.mender.patch.helper;

import android.os.Build;

import com.q1.common.http.callback.DownloadCallback;
import com.q1.common.http.callback.ResponseCallback;
import com.q1.common.util.GsonUtils;
import com.q1.common.util.HttpUtils;
import com.q1.mender.patch.entity.FetchPatchEntity;

import java.util.HashMap;
import java.util.Map;

public class HttpHelper {
    public static final String FETCH_URL_PRO = "https://sdkapi.example/api/hotupdate/v1/hotupdate/fetchpatch";
    public static final String FETCH_URL_DEV = "http://sdk-update-api.dev.example/api/hotupdate/v1/hotupdate/fetchpatch";

    private static String getFetchUrl(boolean debug) {
        // The system property "mender.fetch.url" points runs and tests at the stand-in server.
        return System.getProperty("mender.fetch.url", debug ? FETCH_URL_DEV : FETCH_URL_PRO);
    }

    public static void fetch(boolean debug,
                             String uuid,
                             String menderId,
                             String sdkVersion,
                             Map<String, Object> parameter,
                             ResponseCallback<FetchPatchEntity> callback) {

        String url = getFetchUrl(debug);

        Map<String, Object> params = new HashMap<>();
        params.put("baseversion", sdkVersion);
        params.put("patchversion", SpHelper.getPatchVersion());
        params.put("uuid", uuid);
        params.put("menderId", menderId);
        params.put("sysboard", Build.BOARD);
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("sysversion", Build.VERSION.SDK_INT);
        params.put("cpuinfo", Build.CPU_ABI);
        // The caller's extra map is sent as one JSON-encoded value under "parameter", not as
        // separate fields.
        params.put("parameter", GsonUtils.toJson(parameter));

        HttpUtils.get(url, params, callback);
    }

    public static void downloadPatch(String url, String savePath, DownloadCallback callback) {
        HttpUtils.download(url, savePath, callback);
    }

    /**
     * Keeps everything from the last slash onward, slash included; e.g. "a/b/patch.apk" gives
     * "/patch.apk". With no slash, lastIndexOf returns -1 and substring throws
     * StringIndexOutOfBoundsException.
     */
    public static String getFileNameByUrl(String url) {
        return url.substring(url.lastIndexOf("/"));
    }
}
