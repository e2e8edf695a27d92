/*
 * Field and header names that requests carry: credentials, captcha and phone fields, tokens and
 * session, identity data, payment and order fields, and the signature. Names are case-sensitive,
 * and PID_ ("PID") and PID ("pid") differ only in case, so choosing the wrong one sends a
 * different field.
 */
package com.q1.sdk.constant;

public class RequestKeys {
    public final static String BODY = "body";
    public final static String TIME = "time";
    public final static String ACCOUNT = "account";
    /**
     * The constant is named PWD, but its value is the full word password.
     */
    public final static String PWD = "password";
    public final static String SIGN = "sign";


    public final static String CAPTCHATYPE = "captchatype";
    /**
     * 参数 区服编号
     */
    public final static String SERVERID = "serverid";

    public final static String MOBILE = "mobile";
    public final static String CAPTCHA = "captcha";
    public final static String RTYPE = "rtype";

    public final static String CLIENTTYPE = "clienttype";

    /**
     * A separate key from TIME, whose value is the shorter time.
     */
    public final static String TIMESTAMP = "timestamp";

    /**
     * 支付宝标识
     */
    public static final String ALIPAY = "alipay";

    /**
     * 微信标识
     */
    public static final String WEIXIN = "weixin";


    public static final String APP_ID = "appid";

    /**
     * 本应用相关
     */
    public static final String PID_ = "PID";

    /**
     * 支付宝和微信相关
     */
    public static final String PID = "pid";

    /**
     * 掌阅渠道PID
     */
    public static final String GAMEID = "GameID";

    /**
     * 咪咕渠道PID
     */
    public static final String USER_ID = "UserID";

    /**
     * 订单号  咪咕
     */
    public static final String ORDERNO = "OrderNO";

    /**
     * 加密签名  咪咕
     */
    public static final String ORDERSIFN = "OrderSign";

    /**
     * 数量  咪咕
     */
    public static final String PAYNUM = "PayNum";

    /**
     * 道具id
     */
    public static final String ORDERITEM = "OrderItem";


    /**
     * OPPO的sdk标识
     */
    public static final String DeveloperPayload = "developerPayload";

    /**
     * WEIXIN的支付渠道
     */
    public static final String BANKCODE = "bankcode";

    public static final String UUID = "uuid";

    public static final String REFRESHTOKEN = "refreshtoken";

    public static final String ACCESSTOKEN = "accesstoken";

    public static final String TOKEN = "token";

    /**
     * Not the same key as REFRESHTOKEN; the two names are not interchangeable.
     */
    public static final String REFRESH = "refresh";

    public static final String SESSION = "session";

    public static final String ACTORID = "actorid";

    public static final String REALNAME = "realname";

    public static final String IDENTITYNUMBER = "identitynumber";

    public static final String ISBIND = "isbind";

    public static final String JSONCALLBACK = "jsoncallback";

    public static final String JSON = "json";

    /**
     * CommConstants defines FLAG_ENCRYPT_AES (4) and FLAG_ENCRYPT_AES_AND_SHA256 (32) under a
     * matching name.
     */
    public static final String ENCRYPTFLAG = "encryptflag";

    /**
     * Matches the standard HTTP Authorization header name and is the only capitalised value here;
     * every other value starts in lower case.
     */
    public static final String AUTHORIZATION = "Authorization";

}
