/*
 * Key names for values kept in SP storage, such as login type, session, tokens, user and role ids,
 * privacy-policy state, identity-check status and device ids. Every key except cb_pri_policy
 * starts with q1_. Renaming a key means values written under the old text are no longer read under
 * the new one.
 */
package com.q1.sdk.constant;

public class SpConstants {

    /**
     * 登录保存当前使用的账号 类型
     */
    public static final String SP_NAME_SAVE_LOGIN_TYPE = "q1_save_login_type";

    public static final String SP_NAME_SESSION = "q1_session";

    /**
     * Access and refresh tokens use separate keys, so each is written and removed on its own.
     */
    public static final String SP_NAME_ACCESS_TOKEN = "q1_access_token";

    public static final String SP_NAME_REFRESH_TOKEN = "q1_refresh_token";

    public static final String SP_NAME_USER_ID = "q1_user_id";

    public static final String SP_NAME_ROLE_ID = "q1_role_id";

    /**
     * 渠道计费信息
     */
    public static final String SP_NAME_CHANNEL_PRI_POLICY = "q1_channel_pri_policy";

    /**
     * 隐私协议是否勾选
     */
    public static final String SP_NAME_CHECKED_PRI_POLICY = "cb_pri_policy";

    /**
     * 登录/注册页隐私协议
     */
    public static final String SP_NAME_PRI_POLICY = "q1_pri_policy";

    /**
     * 保存开放平台信息
     */
    public static final String SP_NAME_OPEN_INFO = "q1_open_info";
    /**
     * 隐私协议版本
     */
    public static final String SP_NAME_PRI_POLICY_VER = "q1_pri_policy_ver";
    /**
     * 保存自动登录手机号
     */
    public static final String SP_NAME_SAVE_PHONE = "q1_save_phone";

    public static final String SP_NAME_TRIAL = "q1_trial";

    /**
     * 主体类型（未成年、成年、未验证）
     */
    public static final String SP_NAME_ID_AUTH_STATUS = "q1_id_auth_status";

    /**
     * 是否需要身份验证
     */
    public static final String SP_NAME_NEED_ID_AUTH = "q1_need_id_auth";

    /**
     * The key text, q1_first_time_get_imei, is longer than the constant name suggests.
     */
    public static final String SP_NAME_FIRST_TIME_IMEI = "q1_first_time_get_imei";

    public static final String SP_NAME_NEED_MENDER = "q1_need_mender_flag";

    public static final String SP_NAME_OAID = "q1_oaid";

    /**
     * A different key from SP_NAME_PRI_POLICY and SP_NAME_POLICY, so each policy value is stored
     * separately.
     */
    public static final String SP_NAME_ONEKEYLOGIN_POLICY = "q1_one_key_login_policy";

    /**
     * H5 刷新启动用的参数
     */
    public static final String SP_NAME_START_NUM = "q1_start_num";

    public static final String SP_NAME_LOGIN_TIME = "q1_login_time";
    /**
     * 微段式注册参数
     */
    public static final String SP_NAME_POLICY = "q1_login_register_policy";


    /**
     * 参数 id 最为唯一的 参数
     */
    public static final String SP_NAME_RADID = "q1_radid";

    /**
     * 参数 Server_id
     */
    public static final String SP_NAME_RSID = "q1_rsid";

}
