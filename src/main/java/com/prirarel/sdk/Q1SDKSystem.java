/*
 * Bridges game messages to the Q1 SDK through Q1SdkHelper. onMessage routes each user event type
 * to login, logout, payment, a background HTTP GET, real-name auth, or a reflective call of a
 * tracking method named in the message. Results come back either through mCallback or directly and
 * leave as outgoing messages: type 0 for login, 1 for the pay result, 2 for a pay start, 3 for GET
 * responses. onAppCreate initializes MenderHelper, onCreate initializes Q1SdkHelper with
 * mCallback, and the other lifecycle hooks forward to Q1SdkHelper.
 */
package com.prirarel.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.q1.sdk.Advertiser;
import com.q1.sdk.callback.DefaultCallback;
import com.q1.sdk.callback.Q1Callback;
import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.PaymentResult;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.mender.MenderHelper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Q1SDKSystem extends SDKSystemBase {
    /**
     * Registered with the SDK in onCreate; its handlers turn SDK results into outgoing messages
     * through sendMessage.
     */
    private Q1Callback mCallback = new DefaultCallback() {
        @Override
        public void onAuthCallback(AuthResult authResult) {
            // Both branches only break, so auth results produce no message to the game.
            switch (authResult.getResult()) {
                case 0:
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onLoginCallback(LoginResult loginResult) {
            int result = loginResult.getResult();
            // Result 0 is success and sends the user id and session with an empty error. Any other
            // code sends empty id and session plus the SDK's message. The raw code is kept in
            // "code" in both cases.
            switch (result) {

                case 0: {
                    Logcat.d("登录成功,进入游戏");
                    UserInfo userInfo = loginResult.getUserInfo();
                    String session = userInfo.getSession();
                    String userId = userInfo.getUserId();
                    handleLoginCallback(result, userId, session, "");
                    break;
                }
                default: {
                    Logcat.d("登录失败, message 是登录失败原因提示");
                    String message = loginResult.getMessage();
                    Logcat.d(message);
                    handleLoginCallback(result, "", "", message);
                    break;
                }
            }
        }

        @Override
        public void onPaymentCallback(PaymentResult payResult) {
            int code = payResult.getResult();
            // Every nonzero code is reported as a failure to the game, but the failure toast is
            // skipped when the code is 1001.
            if (code == 0) {
                handlePayCallback(code, "支付成功");
                ToastUtil.showShortToastCenter("支付成功");
            } else {
                handlePayCallback(code, "支付失败");
                if (code != 1001) {
                    ToastUtil.showShortToastCenter("支付失败");
                }
            }
        }
    };

    @Override
    public String getTag() {
        // Evaluates to "q1sdk.user".
        return "q1sdk" + ".user";
    }

    public void login(SimpleJson json) {
        Logcat.d("+++++++++++ Q1SdkHelper.login +++++++++");
        Q1SdkHelper.login();
    }

    public void logout(SimpleJson json) {
        Q1SdkHelper.logout();
    }

    public void bindAccount(SimpleJson json) {
    }

    public void idAuth(SimpleJson json) {
        // Passes the message's "closable" flag straight to the SDK's real-name check.
        Q1SdkHelper.idAuth(json.getBoolean("closable"));
    }

    public void tryGetInfo() {
    }

    /**
     * Reads the order fields, URL-encodes item and userdata, asks the SDK to pay, then reports the
     * order as started with a type 2 message. The final outcome arrives later through
     * onPaymentCallback.
     */
    public void pay(SimpleJson json) {
        Logcat.d("StoreSystem.Pay");
        int    serverId     = json.getInt("serverId");
        String roleId       = json.getString("roleId");
        String userId       = json.getString("userId");
        String money        = json.getString("money");
        String item         = json.getString("item");
        String orderNo      = json.getString("orderNo");
        String currencyType = json.getString("currencyType");
        String orderSign    = json.getString("orderSign");
        String userdata     = json.getString("userdata");

        Logcat.d("serverId:" + serverId);
        Logcat.d("roleId:" + roleId);
        Logcat.d("userId:" + userId);
        Logcat.d("money:" + money);
        Logcat.d("item:" + item);
        Logcat.d("orderNO:" + orderNo);
        Logcat.d("currencyType:" + currencyType);
        Logcat.d("orderSign:" + orderSign);
        Logcat.d("userdata:" + userdata);

        String orderItem = null;
        try {
            // Example: an item "Gem Pack" becomes "Gem+Pack", because URLEncoder turns spaces into
            // '+'. The encoded item, not the raw one, goes both to the SDK and into the type 2
            // message. UTF-8 is supported on every Java platform, so the early return is not
            // expected to run.
            orderItem = URLEncoder.encode(item, "UTF-8");
            userdata  = URLEncoder.encode(userdata, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        Logcat.d("orderItem:" + orderItem);
        Q1SdkHelper.pay(
                serverId,
                roleId,
                userId,
                orderNo,
                money,
                orderItem,
                orderSign,
                userdata,
                currencyType);
        // Sent as soon as the pay call returns, not after the SDK confirms. userId and userdata
        // are not included in this message.
        handlePayBegin(
                serverId,
                roleId,
                money,
                orderItem,
                orderNo,
                orderSign,
                currencyType);
    }

    /**
     * Runs on the worker thread started for HTTP_GET. A null or empty response becomes "{}", so
     * handleGetCallback always has a parseable object. The caller's key is echoed back so the
     * reply can be matched to its request.
     */
    private void sendGet(SimpleJson json) {
        String url = json.getString("url");
        String key = json.getString("key");
        String resp = Utils.sendGet(url);
        if(resp == null || resp.isEmpty()) {
            resp = "{}";
        }
        handleGetCallback(resp,key);
    }

    /**
     * Private and called by no case directly, so this method, like the track methods below, is
     * reached only through the TRACK reflection path.
     */
    private void setPurchase(SimpleJson json) {
        int money = json.getInt("money");
        Advertiser.getInstance().purchase(money);
    }

    /**
     * Each track method reads its named fields from the message and passes them to the Q1SdkHelper
     * method of the same name. Keeping the single SimpleJson parameter is what lets the reflective
     * lookup find them.
     */
    private void trackSdkLogin(SimpleJson json){
        String userId = json.getString("userId");
        Q1SdkHelper.trackSdkLogin(userId);
    }

    private void trackSdkLoginError(SimpleJson json){
        String error = json.getString("error");
        Q1SdkHelper.trackSdkLoginError(error);
    }

    /**
     * The message is unused but the parameter must stay; without it getDeclaredMethod would not
     * match this method.
     */
    private void trackUpdateBegin(SimpleJson json){
        Q1SdkHelper.trackUpdateBegin();
    }

    private void trackUpdateEnd(SimpleJson json){
        Q1SdkHelper.trackUpdateEnd();
    }

    private void trackUpdateError(SimpleJson json){
        String error = json.getString("error");
        Q1SdkHelper.trackUpdateError(error);
    }

    private void trackSelectServer(SimpleJson json){
        int serverId = json.getInt("serverId");
        String userId = json.getString("userId");
        Q1SdkHelper.trackSelectServer(serverId, userId);
    }

    /**
     * serverId and roleLevel are read as ints; the other fields are read as strings.
     */
    private void trackCreateRole(SimpleJson json){
        int serverId = json.getInt("serverId");
        String userId = json.getString("userId");
        String roleId = json.getString("roleId");
        String roleName = json.getString("roleName");
        int roleLevel = json.getInt("roleLevel");
        Q1SdkHelper.trackCreateRole(serverId, userId, roleId, roleName, roleLevel);
    }

    private void trackRoleLogin(SimpleJson json){
        int serverId = json.getInt("serverId");
        String userId = json.getString("userId");
        String roleId = json.getString("roleId");
        String roleName = json.getString("roleName");
        int roleLevel = json.getInt("roleLevel");
        Q1SdkHelper.trackRoleLogin(serverId, userId, roleId, roleName, roleLevel);
    }

    private void trackRoleLoginError(SimpleJson json){
        int serverId = json.getInt("serverId");
        String userId = json.getString("userId");
        String roleId = json.getString("roleId");
        String roleName = json.getString("roleName");
        int roleLevel = json.getInt("roleLevel");
        String error = json.getString("error");
        Q1SdkHelper.trackRoleLoginError(serverId, userId, roleId, roleName, roleLevel, error);
    }

    private void trackLevelUp(SimpleJson json){
        int serverId = json.getInt("serverId");
        String userId = json.getString("userId");
        String roleId = json.getString("roleId");
        String roleName = json.getString("roleName");
        int roleLevel = json.getInt("roleLevel");
        Q1SdkHelper.trackLevelUp(serverId, userId, roleId, roleName, roleLevel);
    }

    private void trackUserEvent(SimpleJson json){
        int serverId = json.getInt("serverId");
        String userId = json.getString("userId");
        String roleId = json.getString("roleId");
        String roleName = json.getString("roleName");
        int roleLevel = json.getInt("roleLevel");
        String action = json.getString("action");
        String msg = json.getString("msg");
        Q1SdkHelper.trackUserEvent(serverId, userId, roleId, roleName,roleLevel, action, msg);
    }

    private void trackUserLogin(SimpleJson json){
        String userId = json.getString("userId");
        Q1SdkHelper.trackUserLogin(userId);
    }

    private void trackUserLoginError(SimpleJson json){
        String userId = json.getString("userId");
        String error = json.getString("error");
        Q1SdkHelper.trackUserLoginError(userId, error);
    }

    private void trackStartEvent(SimpleJson json){
        String action = json.getString("action");
        String msg = json.getString("msg");
        Q1SdkHelper.trackStartEvent(action, msg);
    }

    /**
     * The helper takes money before roleId, so the argument order differs from the order the
     * fields are read in; keep it aligned with the helper's signature.
     */
    private void trackPayBegin(SimpleJson json){
        int serverId = json.getInt("serverId");
        String userId = json.getString("userId");
        String roleId = json.getString("roleId");
        String roleName = json.getString("roleName");
        int roleLevel = json.getInt("roleLevel");
        String orderNo = json.getString("orderNo");
        String money = json.getString("money");
        String orderItem = json.getString("orderItem");
        String currencyType = json.getString("currencyType");
        String orderSign = json.getString("orderSign");
        Q1SdkHelper.trackPayBegin(serverId, userId, money, roleId, roleName, roleLevel, orderNo, orderItem, orderSign, currencyType);
    }

    private void trackPayEnd(SimpleJson json){
        int serverId = json.getInt("serverId");
        String userId = json.getString("userId");
        String roleId = json.getString("roleId");
        String roleName = json.getString("roleName");
        int roleLevel = json.getInt("roleLevel");
        String orderNo = json.getString("orderNo");
        String money = json.getString("money");
        String orderItem = json.getString("orderItem");
        String currencyType = json.getString("currencyType");
        String orderSign = json.getString("orderSign");
        Q1SdkHelper.trackPayEnd(serverId, userId, money, roleId, roleName, roleLevel, orderNo, orderItem, orderSign, currencyType);
    }

    private void trackPayCancel(SimpleJson json){
        int serverId = json.getInt("serverId");
        String userId = json.getString("userId");
        String roleId = json.getString("roleId");
        String roleName = json.getString("roleName");
        int roleLevel = json.getInt("roleLevel");
        String orderNo = json.getString("orderNo");
        String money = json.getString("money");
        String orderItem = json.getString("orderItem");
        String currencyType = json.getString("currencyType");
        String orderSign = json.getString("orderSign");
        Q1SdkHelper.trackPayCancel(serverId, userId, money, roleId, roleName, roleLevel, orderNo, orderItem, orderSign, currencyType);
    }

    /**
     * Same fields as the other pay trackers plus "error", passed last.
     */
    private void trackPayError(SimpleJson json){
        int serverId = json.getInt("serverId");
        String userId = json.getString("userId");
        String roleId = json.getString("roleId");
        String roleName = json.getString("roleName");
        int roleLevel = json.getInt("roleLevel");
        String orderNo = json.getString("orderNo");
        String money = json.getString("money");
        String orderItem = json.getString("orderItem");
        String currencyType = json.getString("currencyType");
        String orderSign = json.getString("orderSign");
        String error = json.getString("error");
        Q1SdkHelper.trackPayError(serverId, userId, money, roleId, roleName, roleLevel, orderNo, orderItem, orderSign, currencyType, error);
    }
    @Override
    public void onAppCreate(Application application) {
        // Initialized with the Application rather than an Activity, so it is set up independently
        // of any activity's onCreate.
        MenderHelper.init(application);
    }

    @Override
    public void onCreate(Activity activity) {
        // Registers mCallback; login, pay and auth results reach this class only through it. The
        // Q1SdkHelper instance below is created only to call onAttachedToWindow and is then
        // dropped.
        Q1SdkHelper.init(activity, mCallback);
        new Q1SdkHelper().onAttachedToWindow();
    }

    @Override
    protected void onMessage(int event_type, final SimpleJson json) {
        switch (event_type) {
            case SDKDef.UserEvent.LOGIN:
                login(json);
                break;
            case SDKDef.UserEvent.LOGOUT:
                Logcat.d("kaduDebug", "++++++++++++++++++++ LOGOUT ++++++++++++++++++++");
                logout(json);
                break;
            case SDKDef.UserEvent.PAY:
                pay(json);
                break;
            case SDKDef.UserEvent.HTTP_GET:
                // Blocking network I/O: off the main thread, where messages are handled.
                new Thread(new Runnable() {
                    public void run() {
                        sendGet(json);
                    }
                }).start();
                break;
            case SDKDef.UserEvent.INFO:
                tryGetInfo();
                break;
            case SDKDef.UserEvent.REAL_NAME:
                idAuth(json);
                break;
            case SDKDef.UserEvent.ACCOUNT:
                bindAccount(json);
                break;
            case SDKDef.UserEvent.TRACK:
                // Calls the method of this class named by "funcname", passing the message
                try {
                    // The lookup matches the SimpleJson parameter type exactly and covers only
                    // methods declared in this class, private ones included. Invoking from inside
                    // the class needs no setAccessible.
                    Method m = Q1SDKSystem.class.getDeclaredMethod(json.getString("funcname"),SimpleJson.class);
                    // A method that throws arrives wrapped in InvocationTargetException. All three
                    // failures are printed and the message is dropped. Example: funcname
                    // "trackLevelUp" calls trackLevelUp(json). Because lookup covers every
                    // declared method taking SimpleJson, names like "pay" or "login" also match
                    // here.
                    m.invoke(this,json);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                break;
            // Unknown event types are ignored silently, unlike CommonSystem, which throws.
            default:
                break;
        }
    }

    /**
     * Sent as event type 0, the login result; on success "error" is the empty string, and on
     * failure userId and session are.
     */
    private void handleLoginCallback(int result, String userId, String session, String message) {
        try {
            JSONObject loginData = new JSONObject();
            loginData.put("code", result);
            loginData.put("userId", userId);
            loginData.put("session", session);
            loginData.put("error", message);

            sendMessage(0, loginData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handlePayBegin(int serverId,
                                String roleId,
                                String money,
                                String orderItem,
                                String orderNo,
                                String orderSign,
                                String currencyType) {
        try {
            JSONObject beginData = new JSONObject();
            beginData.put("serverId", serverId);
            beginData.put("roleId", roleId);
            beginData.put("money", money);
            beginData.put("orderItem", orderItem);
            beginData.put("orderNo", orderNo);
            beginData.put("orderSign", orderSign);
            beginData.put("currencyType", currencyType);

            // Event type 2 marks that a payment was started, separate from the type 1 result.
            sendMessage(2, beginData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        Q1SdkHelper.onPause();
    }

    @Override
    public void onResume() {
        Q1SdkHelper.onResume();
    }

    /**
     * The activity's onStart after a restart. The first onStart comes before the SDK is set up.
     */
    @Override
    public void onRestart() {
        Q1SdkHelper.onStart();
    }

    @Override
    public void onStop() {
        Q1SdkHelper.onStop();
    }

    @Override
    public void onDestroy() {
        // The detach notice goes through a fresh instance, as the attach did in onCreate, before
        // the SDK's static teardown.
        new Q1SdkHelper().onDetachedFromWindow();
        Q1SdkHelper.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded with no request-code filtering; the SDK decides which
        // ones it handles.
        Q1SdkHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        Q1SdkHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Event type 1. The text is stored under the key "mesg", which receivers must match exactly.
     */
    private void handlePayCallback(int code, String msg) {
        try {
            JSONObject callbackdata = new JSONObject();
            callbackdata.put("code", code);
            callbackdata.put("mesg", msg);
            sendMessage(1, callbackdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries to parse the response as a JSON object. On success "result" holds the nested object,
     * otherwise the raw string. Example: "{\"a\":1}" gives {"result":{"a":1},"key":...}, while
     * "[1,2]" fails the object parse, so "result" is the string "[1,2]".
     */
    private void handleGetCallback(String msg,String key) {
        try {
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject(msg);
            }catch (JSONException e) {
                e.printStackTrace();
            }
            Logcat.d("handleGetCallback:" + msg);
            JSONObject callbackdata = new JSONObject();
            if(resultJson != null) {
                callbackdata.put("result", resultJson);
            }else {
                callbackdata.put("result", msg);
            }
            callbackdata.put("key", key);
            // Event type 3 reply, sent from the worker thread that ran the GET.
            sendMessage(3, callbackdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
