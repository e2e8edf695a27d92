/*
 * Key names under which the app id and key, a debug switch, analytics addresses and third-party
 * service ids and secrets are read from metadata. Every key starts with Q1_. Lookups match the
 * text exactly, so changing a key's spelling or case stops its value from being found.
 */
package com.q1.sdk.constant;

/**
 * MetadataData的 key
 */
public class MetaConstants {
    /**
     * App唯一标识
     */
    public static final String KEY_APPID = "Q1_APPID";

    /**
     * App密钥
     */
    public static final String KEY_APPKEY = "Q1_APPKEY";

    /**
     * debug
     */
    public static final String KEY_DEBUG = "Q1_DEBUG";

    /**
     * 数数地址
     */
    public static final String KEY_THINKING_URL = "Q1_THINKING_URL";

    /**
     * 数数 appid
     */
    public static final String KEY_THINKING_APPID = "Q1_THINKING_APPID";


    /**
     * 神策地址
     */
    public static final String KEY_SENSORS_SERVER_URL = "Q1_SENSORS_SERVER_URL";


    /**
     * Unlike most keys here, the part after Q1_ is mixed case and must be matched exactly, case
     * included.
     */
    public static final String KEY_RADID = "Q1_Radid";

    public static final String KEY_RSID = "Q1_Rsid";


    /**
     * 百度
     *
     */
    public static final String KEY_BAIDU_SET_ID = "Q1_BAIDU_SET_ID";

    /**
     * 百度
     * secret
     */
    public static final String KEY_BAIDU_APP_SECRET = "Q1_BAIDU_APP_SECRET";

    /**
     * 腾讯
     * id
     */
    public static final String KEY_TENCENT_SET_ID = "Q1_TENCENT_SET_ID";

    /**
     * 腾讯
     * secret
     */
    public static final String KEY_TENCENT_APP_SECRET = "Q1_TENCENT_APP_SECRET";

    /**
     * Also mixed case, like Q1_Radid and Q1_Rsid.
     */
    public static final String KEY_PID = "Q1_Pid";

    /**
     * 快手用户ID
     */
    public static final String KEY_KUAISHOU_APPID = "Q1_KUAISHOU_APPID";

    /**
     * 快手应用名称
     */
    public static final String KEY_KUAISHOU_APPNAME = "Q1_KUAISHOU_APPNAME";

    /**
     * 今日头条应用id
     */
    public static final String KEY_TOUTIAO_APPID = "Q1_TOUTIAO_APPID";

}
