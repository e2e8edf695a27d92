/*
 * Builds analytics reports as flat parameter maps, signs each with an MD5 over chosen fields plus
 * the app log key, and posts them as JSON on one background thread. reportLog sends device and
 * launch data to the LOG_START endpoint. reportLogin sends role and account data to LOG_LOGIN,
 * filling any blank role field from values held in ReportSpUtils. Both attach an ExtInfo JSON
 * string parsed from a semicolon-separated extra text. The whole map is built on the caller's
 * thread; only the URL lookup and the post run on the executor.
 */
package com.q1.sdk.analytics;

import android.os.Build;
import android.text.TextUtils;

import bolts.Task;

import com.q1.common.http.entity.HttpResponse;
import com.q1.common.http.helper.HttpHelper;
import com.q1.common.util.DigestUtils;
import com.q1.common.util.GsonUtils;
import com.q1.sdk.http.UrlBuilder;
import com.q1.sdk.http.UrlBuilder.ApiEndpoint;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.entity.ReportEntity;
import com.q1.sdk.report.LogReporter;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.ReportSpUtils;
import com.q1.sdk.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行为上报 http 接口的方式上报
 */
public class HttpReporter implements LogReporter {

    /**
     * A single worker thread, so posts go out one at a time in the order they were queued.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    /**
     * buildLogSign reads ten of these keys (PID through StartTime), so renaming one of them
     * changes the signature; StartTime is taken at call time and is part of it.
     */
    private Map<String, Object> buildBaseParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("APPID", Q1Utils.getAppId());
        params.put("OS", "Android");
        params.put("MOD", Build.MODEL);
        params.put("VER", Build.VERSION.RELEASE);
        params.put("UUID", Q1Utils.uuid());
        params.put("RADID", Q1Utils.radid());
        params.put("RSID", Q1Utils.rsid());
        params.put("PID", Q1Utils.getPid());
        params.put("StartTime", TimeUtils.getNowTimeStamp());
        params.put("MAC", Q1Utils.getLocalMac());
        params.put("Location", Q1Utils.location());
        params.put("ConnType", Q1Utils.connectionType());
        params.put("oaid", Q1Utils.getOaid());
        params.put("imei1", Q1Utils.imei());
        params.put("android_id", Q1Utils.androidId());
        params.put("ActorID", ReportSpUtils.id());
        return params;
    }

    /**
     * 构建用户/角色操作参数
     *
     * @param serverId
     * @param roleId
     * @param roleName
     * @param roleLevel
     * @param userId
     * @param action
     * @param extra
     * @return
     */
    private Map<String, Object> buildRoleParams(int serverId, String roleId, String roleName, int roleLevel, String userId, String action, String extra) {
        Map<String, Object> params = new HashMap<>();
        params.put("APPID", Q1Utils.getAppId());
        // Each role field falls back to the stored value when the argument is blank: serverId 0
        // with a stored server id of 12 sends ServerID 12, and an empty roleName sends the stored
        // name. ServerID feeds buildLoginSign, so the signature covers the resolved value.
        params.put("ServerID", serverId <= 0 ? ReportSpUtils.serverId() : serverId);
        params.put("ActorID", TextUtils.isEmpty(roleId) ? ReportSpUtils.id() : roleId);
        params.put("ActorName", TextUtils.isEmpty(roleName) ? ReportSpUtils.name() : roleName);
        params.put("ActorLevel", roleLevel <= 0 ? ReportSpUtils.level() : roleLevel);
        params.put("User", TextUtils.isEmpty(userId) ? Q1Utils.getUserId() : userId);
        params.put("PID", Q1Utils.getPid());
        params.put("IP", Q1Utils.getIpAddress(true));
        params.put("MAC", Q1Utils.getLocalMac());
        params.put("UUID", Q1Utils.uuid());
        params.put("RADID", Q1Utils.radid());
        params.put("RSID", Q1Utils.rsid());
        params.put("LoginTime", TimeUtils.getNowTimeStamp());
        params.put("Action", action);
        // ExtInfo is added last and is not part of the login signature.
        putExtInfo(params, extra);
        return params;
    }

    /**
     * The Task from Task.call is not kept, so the caller never learns whether the post worked; the
     * outcome shows only in the debug log.
     */
    private void sendLogAsync(ApiEndpoint apiEndpoint, Map<String, Object> params) {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                String url = UrlBuilder.getUrl(apiEndpoint);
                postAndLog(url, params);
                return null;
            }
        }, executor);
    }

    private void postAndLog(String url, Map<String, Object> params) {
        // LOG_START maps carry a lowercase action key and login maps carry Action, so both are
        // tried for the log text.
        Object action = params.containsKey("action") ? params.get("action") : params.get("Action");
        HttpResponse response = HttpHelper.getInstance().request(url, params, "postJson");
        Q1LogUtils.d("url: " + url);
        Q1LogUtils.d("params: " + GsonUtils.toJson(params));
        Q1LogUtils.d("response: " + response.getBody());
        // A report counts as accepted only when HTTP returns 200 and the body's code field parses
        // to 1; any other result is only logged.
        if (response.getCode() != 200) {
            Q1LogUtils.d("上报失败, " + response.getCode() + " , " + action);
        } else {
            ReportEntity reportEntity = GsonUtils.toBean(response.getBody(), ReportEntity.class);
            if (reportEntity.getCode() == 1) {
                Q1LogUtils.d("上报成功, " + action);
            } else {
                Q1LogUtils.d("上报失败, " + response.getCode() + " , " + action);
            }
        }
    }

    private void putDefaultExtInfo(Map<String, Object> params) {
        putExtInfo(params, null);
    }

    /**
     * Parses extra such as startNum=3;lv=10 into ExtInfo {"startNum":"3","lv":"10"}, with values
     * kept as strings. A piece without exactly one = is skipped, so both a=b=c and a= add nothing.
     * The common fields are put after the pairs, so an extra key named sdkver, _androidid or
     * userId is overwritten.
     */
    private void putExtInfo(Map<String, Object> params, String extra) {
        JSONObject extInfo = new JSONObject();
        try {
            if (!TextUtils.isEmpty(extra)) {
                for (String oneInfo : extra.split(";")) {
                    if (oneInfo == null) continue;
                    String[] oneArr = oneInfo.split("=");
                    if (oneArr.length != 2) continue;
                    String k = oneArr[0];
                    String v = oneArr[1];
                    if (k == null || v == null) continue;
                    extInfo.put(k, v);
                }
            }
            // 追加公共信息
            extInfo.put("sdkver", Q1Utils.getVersion());
            extInfo.put("_androidid", Q1Utils.androidId());
            extInfo.put("userId", Q1Utils.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs even after a JSONException, so ExtInfo then holds whatever was put before the
        // failure.
        params.put("ExtInfo", extInfo.toString());
    }

    /**
     * Joins the ten device fields and the app log key with underscores in a fixed order and
     * returns their MD5; swapping any two fields gives a different hash.
     */
    private static String buildLogSign(Map<String, Object> params) {
        String appLogKey = Q1Utils.appLogKey();
        String sign = TextUtils.join("_",
                new Object[]{
                        params.get("PID"),
                        params.get("APPID"),
                        params.get("OS"),
                        params.get("MOD"),
                        params.get("VER"),
                        params.get("MAC"),
                        params.get("UUID"),
                        params.get("RADID"),
                        params.get("RSID"),
                        params.get("StartTime"),
                        appLogKey,
                });
        return DigestUtils.getMD5(sign);
    }

    /**
     * Same scheme as buildLogSign over the login fields. ServerID and LoginTime are read back from
     * the map, so this must run after buildRoleParams has resolved them.
     */
    private static String buildLoginSign(Map<String, Object> params) {
        String appLogKey = Q1Utils.appLogKey();
        String sign = TextUtils.join("_",
                new Object[]{
                        params.get("APPID"),
                        params.get("MAC"),
                        params.get("UUID"),
                        params.get("RADID"),
                        params.get("RSID"),
                        params.get("LoginTime"),
                        params.get("ServerID"),
                        appLogKey,
                });
        return DigestUtils.getMD5(sign);
    }

    @Override
    public void reportLog(EventParams eventParams) {
        Map<String, Object> params = buildBaseParams();
        String action = eventParams.getAction();
        params.put("action", action);
        // Sign must follow buildBaseParams because it reads those keys, and it is computed before
        // ExtInfo is added, so neither ExtInfo nor action is covered by it.
        params.put("Sign", buildLogSign(params));

        StringBuilder extInfoBuilder = new StringBuilder();

        // startNum is read here on the caller's thread, so for ReportManager.onCreate it is the
        // count from before incrementStartNum runs.
        if ("onCreate".equals(action)) {
            extInfoBuilder.append("startNum=" + Q1SpUtils.getStartNum()).append(";");
        }
        // A null extra is appended as the text null, which has no = and so adds no pair.
        extInfoBuilder.append(eventParams.getExtra());

        putExtInfo(params, extInfoBuilder.toString());

        sendLogAsync(ApiEndpoint.LOG_START, params);
    }

    @Override
    public void reportLogin(EventParams eventParams) {
        Map<String, Object> params = buildRoleParams(eventParams.getServerId(),
                eventParams.getRoleId(), eventParams.getRoleName(), eventParams.getRoleLevel(),
                eventParams.getUserId(), eventParams.getAction(), eventParams.getExtra());

        // Only the exact action login marks the session active; getAction must not return null
        // here.
        if (eventParams.getAction().equals("login")) {
            SdkController.getInstance().setSessionActive(true);
        }

        params.put("Sign", buildLoginSign(params));

        sendLogAsync(ApiEndpoint.LOG_LOGIN, params);
    }

}
