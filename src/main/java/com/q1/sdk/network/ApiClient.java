/*
 * Builds and sends the SDK's account, login and order requests, and routes replies back to
 * InnerCallback. Most calls follow one order: buildCommonParams makes a fresh sorted map, and sign
 * adds an HMAC over those params plus the JSON body and URL-encodes every value in place. buildUrl
 * then turns the map into the query string, while the body goes through getRequest, postRequest or
 * patchRequest. Replies pass through newCallback, which parses results and maps failures to codes
 * and messages. A CODE_REFRESH_SESSION failure triggers one token refresh and one repeat.
 */
package com.q1.sdk.network;

import com.google.gson.internal.LinkedTreeMap;
import com.q1.common.http.callback.ResponseCallback;
import com.q1.common.util.GsonUtils;
import com.q1.common.util.HttpUtils;
import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultResponseCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.entity.BindingEntity;
import com.q1.sdk.entity.ConfigEntity;
import com.q1.sdk.entity.ErrorEntity;
import com.q1.sdk.entity.GameUserInfo;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.OrderEntity;
import com.q1.sdk.entity.Response;
import com.q1.sdk.http.JsonParser;
import com.q1.sdk.http.UrlBuilder;
import com.q1.sdk.http.UrlBuilder.ApiEndpoint;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.service.UserService;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.utils.TimeUtils;

import java.net.URLEncoder;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class ApiClient {

    /**
     * Both flags go to DefaultResponseCallback as its showLoading argument. Nothing in this class
     * reassigns them, so calls using silentRequest always pass false and those using withLoading
     * always pass true.
     */
    private static boolean silentRequest = false;
    private static boolean withLoading = true;
    /**
     * Shared by every request. setAuthToken writes the Authorization entry here; POST and PATCH
     * send these headers, and GET requests never do.
     */
    private static Map<String, Object> authHeaders = new HashMap<>();

    /**
     * The params must already have gone through sign. That call adds "sign" and URL-encodes the
     * values, so building the URL first would leave the signature out and put raw values in the
     * query.
     */
    private static String buildUrl(ApiEndpoint endpoint, Map<String, Object> params) {
        String url = UrlBuilder.getUrl(endpoint);
        url += "?";
        return url + StringUtil.convertMap2String(params);
    }

    /**
     * The signing string is commonParams in key order, plus a "body" entry holding Gson's JSON of
     * data when data is non-empty. For example, with data {account: "a"} the map gets body =
     * {"account":"a"} beside pid, appid, uuid and the rest. It is hashed with HMAC-SHA256 under
     * the app key. Values are signed raw, before urlEncodeValues rewrites commonParams.
     */
    private static String sign(Map<String, Object> commonParams, Map<String, Object> data) {
        Map<String, Object> map = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String left, String right) {
                return left.compareTo(right);
            }
        });

        // The copy is taken before "sign" is added, so the signature never covers itself.
        map.putAll(commonParams);
        // 添加请求
        if (data != null && data.size() > 0) {
            String jsonString = GsonUtils.toJson(data);
            map.put("body", jsonString);
        }

        String sign = HashUtils.hmacSha256(StringUtil.convertMap2String(map), Q1MetaUtils.appKey());

        // This mutates the caller's map. Afterwards the same map holds the signature and encoded
        // values and is ready for buildUrl or a GET query.
        commonParams.put("sign", sign);

        ApiClient.urlEncodeValues(commonParams);
        return sign;
    }

    /**
     * Works like sign, except the JSON body is URL-encoded before it enters the signing string.
     * Only verifyRealName uses it.
     */
    private static String signEncoded(Map<String, Object> commonParams, Map<String, Object> data) {
        Map<String, Object> map = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String left, String right) {
                return left.compareTo(right);
            }
        });

        map.putAll(commonParams);
        // 添加请求
        if (data != null && data.size() > 0) {
            String jsonString = GsonUtils.toJson(data);
            map.put("body", URLEncoder.encode(jsonString));
        }

        String sign = HashUtils.hmacSha256(StringUtil.convertMap2String(map), Q1MetaUtils.appKey());

        commonParams.put("sign", sign);

        ApiClient.urlEncodeValues(commonParams);
        return sign;
    }

    public static void fetchUserInfo() {
        Map<String, Object> params = new LinkedTreeMap<>();
        Q1LogUtils.d("get userInfo");
        // This request carries only session and rtype. It is unsigned, has no common params and
        // calls HttpUtils.get directly, so it gets no refresh-and-retry or error mapping.
        params.put("session", ServiceLocator.getUserService().getToken());
        params.put("rtype", "json");
        String url = UrlBuilder.getUrl(ApiEndpoint.USERINFO);
        HttpUtils.get(url, params, new DefaultResponseCallback<GameUserInfo>() {
            public void handleUserInfo(GameUserInfo userInfo) {

            }

            @Override
            public void onSuccess(GameUserInfo userInfo) {
                handleUserInfo(userInfo);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {

            }


        });

    }

    /**
     * An unsigned order request with its own parameter names and raw values. The caller's
     * ResponseCallback goes straight to HttpUtils.get, bypassing newCallback.
     */
    public static void createOrder(int payType, int serverId, String actorId, String userId, String payNum,
                                   String orderItem, String orderNo, String orderSign, String developerPayload,
                                   ResponseCallback<OrderEntity> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("GameID", Q1MetaUtils.appId());
        params.put("PID", Q1MetaUtils.pid());
        // Q1Utils.uuid() is used here, while signed requests put the device id under "uuid".
        params.put("uuid", Q1Utils.uuid());
        params.put("UserID", userId);
        params.put("PayNum", payNum);
        // Only PAY_WEIXIN selects "weixin". PAY_ALIPAY and any other value both send "alipay".
        if (payType == CommConstants.PAY_WEIXIN) {
            params.put("bankcode", "weixin");
        } else if (payType == CommConstants.PAY_ALIPAY) {
            params.put("bankcode", "alipay");
        } else {
            params.put("bankcode", "alipay");
        }
        params.put("actorid", actorId);
        params.put("jsoncallback", "json");
        params.put("OrderItem", orderItem);
        params.put("OrderNO", orderNo);
        params.put("OrderSign", orderSign);
        params.put("serverid", serverId);
        params.put("developerPayload", developerPayload);
        params.put("time", TimeUtils.getNowTimeStamp());
        HttpUtils.get(UrlBuilder.getUrl(ApiEndpoint.ORDER), params, callback);
    }

    /**
     * Asks whether the order was paid once its pay page closes: code 0 paid, any other code is the
     * result.
     */
    public static void queryOrder(String orderNo, ResponseCallback<OrderEntity> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("GameID", Q1MetaUtils.appId());
        params.put("OrderNO", orderNo);
        HttpUtils.get(UrlBuilder.getUrl(ApiEndpoint.ORDER_RESULT), params, callback);
    }

    public static void fetchAppSettings(final InnerCallback<ConfigEntity> callback) {
        // The params travel as the GET query through HttpUtils.get, not through buildUrl.
        Map<String, Object> params = buildCommonParams();
        String url = UrlBuilder.getUrl(ApiEndpoint.GET_APPSETTING);
        // Signing with null data leaves "body" out of the signing string.
        sign(params, null);
        getRequest(url, silentRequest, params, callback);
    }

    public static void refreshToken(final InnerCallback<LoginEntity> callback, boolean isGuest) {
        UserService userService = ServiceLocator.getUserService();
        Map<String, Object> data = new LinkedTreeMap<>();
        // Both tokens travel in the signed JSON body, not in the query.
        data.put("refreshtoken", Q1SpUtils.getRefreshToken());
        data.put("accesstoken", userService.getToken());
        if (isGuest) {
            // This value is new on every call, so a guest refresh body and its signature never
            // repeat.
            data.put("refresh", UUID.randomUUID().toString());
        }
        Map<String, Object> params = buildCommonParams();
        sign(params, data);
        String url = buildUrl(ApiEndpoint.REFRESH_TAKENS, params);
        // A 403 here is not answered with another refresh.
        HttpUtils.postJson(url, data, authHeaders, newCallback(url, silentRequest, data, callback, null));
    }

    public static void guestLogin(final InnerCallback<LoginEntity> callback) {
        Map<String, Object> params = buildCommonParams();
        // Signed without a body; postRequest then posts null data.
        sign(params, null);
        String url = buildUrl(ApiEndpoint.GUEST_LOGIN, params);

        postRequest(url, silentRequest, null, callback);

    }

    public static void setAuthToken(String token) {
        // The header key is fixed, so a new token replaces the old one. It takes effect for every
        // POST and PATCH sent afterwards, including repeats made by refreshAndRetry.
        authHeaders.put("Authorization", "Bearer " + token);
    }

    /**
     * 申请验证码
     */
    public static void requestCaptcha(String mobile, int captchaType, final InnerCallback<String> callback) {

        Map<String, Object> data = new LinkedTreeMap<>();
        data.put("mobile", mobile);
        data.put("captchatype", captchaType);

        Map<String, Object> params = buildCommonParams();
        sign(params, data);

        String url = buildUrl(ApiEndpoint.REQUEST_CAPTCHA, params);
        postRequest(url, withLoading, data, callback);
    }

    /**
     * 判断账号是否存在
     */

    public static void checkAccountExists(String account, final InnerCallback<Boolean> callback) {
        Map<String, Object> params = buildCommonParams();
        // Added before signing, so the account is covered by the signature and sent in the query,
        // since this is a GET with no body.
        params.put("account", account);

        String url = UrlBuilder.getUrl(ApiEndpoint.ACCOUNT_EXIST);
        sign(params, null);
        getRequest(url, silentRequest, params, callback);
    }

    /**
     * 验证验证码
     */
    public static void checkCaptcha(String account, String captcha, int captchaType, final InnerCallback<String> callback) {


        Map<String, Object> data = new LinkedTreeMap<>();
        data.put("account", account);
        data.put("captcha", captcha);
        data.put("captchatype", captchaType);

        Map<String, Object> params = buildCommonParams();
        sign(params, data);

        String url = buildUrl(ApiEndpoint.CHECK_CAPTCHAS, params);
        postRequest(url, withLoading, data, callback);
    }

    /**
     * 上传实名认证信息
     */
    public static void verifyRealName(String realName, String idNumber, final InnerCallback<String> callback) {


        Map<String, Object> data = new LinkedTreeMap<>();
        data.put("realname", realName);
        data.put("identitynumber", idNumber);

        Map<String, Object> params = buildCommonParams();
        // This is the one call signed with signEncoded. The data map itself is passed to
        // patchRequest unchanged.
        signEncoded(params, data);


        String url = buildUrl(ApiEndpoint.REAL_NAME, params);
        patchRequest(url, withLoading, data, callback);
    }

    /**
     * 找回密码
     */
    public static void findPassword(String account, String password, String captcha, final InnerCallback<String> callback) {


        Map<String, Object> data = new LinkedTreeMap<>();
        data.put("account", account);
        data.put("password", password);
        data.put("captcha", captcha);

        Map<String, Object> params = buildCommonParams();
        sign(params, data);

        String url = buildUrl(ApiEndpoint.FIND_PWD, params);
        patchRequest(url, withLoading, data, callback);
    }

    public static void accountLogin(String account, String password, final InnerCallback<LoginEntity> callback) {


        Map<String, Object> params = buildCommonParams();
        Map<String, Object> data = new LinkedTreeMap<>();
        data.put("account", account);
        data.put("password", password);
        sign(params, data);

        String url = buildUrl(ApiEndpoint.ACCOUNT_LOGIN, params);
        postRequest(url, withLoading, data, callback);
    }

    /**
     * 账号注册
     *
     * @param bindGuest 是否绑定
     */
    public static void registerAccount(String account, String password, boolean bindGuest, final InnerCallback<LoginEntity> callback) {

        Map<String, Object> data = new LinkedTreeMap<>();
        data.put("account", account);
        data.put("password", password);
        // Gson writes the boolean as true or false in the signed body.
        data.put("isbind", bindGuest);

        Map<String, Object> params = buildCommonParams();
        sign(params, data);

        String url = buildUrl(ApiEndpoint.ACCOUNT_REGISTER, params);
        postRequest(url, withLoading, data, callback);
    }

    public static void sendCaptcha(String account, int captchaType, final InnerCallback<String> callback) {

        Map<String, Object> data = new LinkedTreeMap<>();
        data.put("account", account);
        data.put("captchatype", captchaType);

        Map<String, Object> params = buildCommonParams();
        sign(params, data);

        String url = buildUrl(ApiEndpoint.SEND_CAPTCHA, params);
        postRequest(url, withLoading, data, callback);
    }

    public static void checkBinding(String account, final InnerCallback<BindingEntity> callback) {

        Map<String, Object> data = new LinkedTreeMap<>();
        data.put("account", account);

        Map<String, Object> params = buildCommonParams();
        sign(params, data);

        String url = buildUrl(ApiEndpoint.BINDING_CHECK, params);
        postRequest(url, withLoading, data, callback);
    }

    public static void bindCaptcha(String account, String captcha, final InnerCallback<String> callback) {

        Map<String, Object> data = new LinkedTreeMap<>();
        data.put("account", account);
        data.put("captcha", captcha);


        Map<String, Object> params = buildCommonParams();
        sign(params, data);

        String url = buildUrl(ApiEndpoint.BIND_CAPTCHA, params);
        postRequest(url, withLoading, data, callback);

    }

    public static void bindPassword(String account, String password, final InnerCallback<String> callback) {

        Map<String, Object> data = new LinkedTreeMap<>();
        data.put("account", account);
        data.put("password", password);


        Map<String, Object> params = buildCommonParams();
        sign(params, data);

        String url = buildUrl(ApiEndpoint.BIND_PWD, params);
        postRequest(url, withLoading, data, callback);
    }

    public static void bindMobile(String mobile, String captcha, final InnerCallback<String> callback) {

        Map<String, Object> data = new LinkedTreeMap<>();
        data.put("mobile", mobile);
        data.put("captcha", captcha);


        Map<String, Object> params = buildCommonParams();
        sign(params, data);

        String url = buildUrl(ApiEndpoint.BIND_MOBILE, params);
        patchRequest(url, withLoading, data, callback);

    }

    public static void checkMobile(String token, String mobile, final InnerCallback<Integer> callback) {

        Map<String, Object> data = new LinkedTreeMap<>();
        data.put("token", token);
        data.put("mobile", mobile);


        Map<String, Object> params = buildCommonParams();
        sign(params, data);

        String url = buildUrl(ApiEndpoint.CHECK_MOBILE, params);
        // Uses silentRequest, unlike the other account calls, which pass withLoading.
        postRequest(url, silentRequest, data, callback);

    }


    /**
     * 手机号登录
     */
    public static void phoneLogin(String mobile, String captcha, boolean bindGuest, final InnerCallback<LoginEntity> callback) {


        Map<String, Object> data = new LinkedTreeMap<>();
        data.put("mobile", mobile);
        data.put("captcha", captcha);
        data.put("isbind", bindGuest);

        Map<String, Object> params = buildCommonParams();
        sign(params, data);


        String url = buildUrl(ApiEndpoint.PHONE_LOGIN, params);
        postRequest(url, withLoading, data, callback);
    }


    /**
     * 用户快速登录
     */
    public static void phoneQuickLogin(String token, boolean bindGuest, final InnerCallback<LoginEntity> callback) {


        Map<String, Object> data = new LinkedTreeMap<>();
        data.put("token", token);
        data.put("isbind", bindGuest);

        Map<String, Object> params = buildCommonParams();
        sign(params, data);


        String url = buildUrl(ApiEndpoint.PHONE_QUICKLY_LOGIN, params);
        postRequest(url, withLoading, data, callback);
    }

    /**
     * 修改密码
     */
    public static void changePassword(String password, final InnerCallback<String> callback) {

        Map<String, Object> data = new LinkedTreeMap<>();
        data.put("password", password);

        Map<String, Object> params = buildCommonParams();
        sign(params, data);

        String url = buildUrl(ApiEndpoint.CHANGE_PWD, params);
        patchRequest(url, withLoading, data, callback);
    }


    /**
     * 获取公共参数
     */
    private static Map<String, Object> buildCommonParams() {
        // The comparator gives natural String order, which keeps keys sorted so the signing string
        // and the query list come out in one fixed order. Each call builds a new map with the
        // current timestamp. sign mutates the map, so a map must not be reused for a second
        // request.
        Map<String, Object> map = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String left, String right) {
                return left.compareTo(right);
            }
        });


        map.put("pid", Q1MetaUtils.pid());
        map.put("appid", Q1MetaUtils.appId());

        map.put("uuid", ServiceLocator.getDeviceManager().getDeviceId());
        map.put("clienttype", 2);
        map.put("timestamp", TimeUtils.getNowTimeStamp());
        map.put("encryptflag", CommConstants.FLAG_ENCRYPT_AES);


        return map;
    }


    public static <T> void getRequest(String url, boolean showLoading, Map<String, Object> data,
                                      final InnerCallback<T> callback) {
        // Here data is the query parameters, and no authHeaders are sent. The "GET" method lets a
        // CODE_REFRESH_SESSION failure be repeated as a GET.
        HttpUtils.get(url, data, newCallback(url, showLoading, data, callback, "GET"));

    }


    public static <T> void postRequest(String url, boolean showLoading, Map<String, Object> data,
                                       final InnerCallback<T> callback) {
        // A CODE_REFRESH_SESSION failure is repeated as a POST.
        HttpUtils.postJson(url, data, authHeaders,
                newCallback(url, showLoading, data, callback, "POST"));

    }

    public static <T> void patchRequest(String url, boolean showLoading, Map<String, Object> data,
                                        final InnerCallback<T> callback) {
        // A CODE_REFRESH_SESSION failure is repeated as a PATCH.
        HttpUtils.patchJson(url, data, authHeaders,
                newCallback(url, showLoading, data, callback, "PATCH"));

    }


    /**
     * Calls refreshToken with isGuest false, so the random guest field is never sent. The repeat
     * reuses the original url and params, so it carries the timestamp and sign computed for the
     * first attempt. It always uses silentRequest, whatever the first attempt's showLoading was.
     * Any method other than GET or PATCH is resent as POST. If the refresh itself fails, the
     * original callback gets the refresh's code and message.
     */
    private static <T> void refreshAndRetry(final String method, final String url, final Map<String, Object> params,
                                          final InnerCallback<T> callback) {

        final UserService userService = ServiceLocator.getUserService();
        ApiClient.refreshToken(new InnerCallback<LoginEntity>() {
            @Override
            public void onSuccess(LoginEntity loginEntity, String msg) {
                // The login is saved before the repeat is sent. The repeat reads authHeaders at
                // send time, so it carries whatever that map holds after saveLogin returns.
                userService.saveLogin(loginEntity);
                // The request is repeated once, with its own method; a second 403 is its failure.
                ResponseCallback<Response<Object>> retry = newCallback(url, silentRequest, params, callback, null);
                if ("GET".equals(method)) {
                    HttpUtils.get(url, params, retry);
                } else if ("PATCH".equals(method)) {
                    HttpUtils.patchJson(url, params, authHeaders, retry);
                } else {
                    HttpUtils.postJson(url, params, authHeaders, retry);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        }, false);
    }

    /**
     * A 403 refreshes the token and repeats the request with {@code method}; with a null method
     * the 403 is the request's failure.
     */
    private static <T> ResponseCallback<Response<Object>> newCallback(final String url,
                                                                      boolean showLoading,
                                                                      final Map<String, Object> params,
                                                                      final InnerCallback<T> callback,
                                                                      final String method) {

        return new DefaultResponseCallback<Response<Object>>(showLoading) {
            // JsonParser.parse receives the callback's runtime class rather than T. Its result is
            // cast unchecked, and T is erased, so a wrong type shows up only where the callback
            // uses the value.
            public void handleResponse(Response<Object> response) {
                JsonParser jsonParser = JsonParser.getInstance();
                Class<? extends InnerCallback> subType = callback.getClass();
                Object cResp = jsonParser.parse(response.getResult(), subType);

                callback.onSuccess((T) cResp, response.getMessage());
            }

            @Override
            public void onSuccess(Response<Object> resp) {
                handleResponse(resp);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                String message = error.getMessage();

                // For example, CODE_REFRESH_SESSION with method "POST" goes to refreshAndRetry.
                // The same code with a null method, as in refreshToken or a repeat, skips this
                // branch and the next one and ends in the ErrorEntity parse below.
                if (statusCode == CommConstants.CODE_REFRESH_SESSION && method != null) {
                    refreshAndRetry(method, url, params, callback);
                } else if (statusCode == CommConstants.CODE_SERVER_ERR) {
                    String msg = ResUtils.getString(R.string.q1_service_err);
                    callback.onFailure(CommConstants.CODE_SERVER_ERR, msg);
                } else {

                    try {
                        // Expects the server's error JSON in the exception message and forwards
                        // its code and message. If parsing throws, the message is checked for
                        // UnknownHostException or SocketTimeoutException to choose the network
                        // hint over the generic service error, and the code becomes -1.
                        ErrorEntity entity = GsonUtils.toBean(message, ErrorEntity.class);
                        callback.onFailure(entity.getErrorCode(), entity.getMessage());
                    } catch (Exception e) {

                        String msg = "";
                        if (message.contains("UnknownHostException") || message.contains("SocketTimeoutException")) {
                            msg = ResUtils.getString(R.string.q1_hint_network);
                        } else {
                            msg = ResUtils.getString(R.string.q1_service_err);
                        }
                        callback.onFailure(-1, msg);
                    }

                }
            }
        };
    }

    private static void urlEncodeValues(Map<String, Object> map) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Only values of keys already present are replaced, so the map's structure does not
            // change while it is iterated. Values go through toString, so numbers such as
            // timestamp become encoded strings.
            map.put(entry.getKey(),URLEncoder.encode(entry.getValue().toString()));
        }

    }

}
