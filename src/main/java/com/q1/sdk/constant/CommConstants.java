/*
 * Internal SDK values with no behaviour: integer codes, file names, key names, time spans and sets
 * of Android runtime permission names from Manifest.permission. A value is unique only within its
 * own group. The same number, such as 1 or 2, appears in several unrelated groups, so a code only
 * has meaning together with the group it belongs to.
 */
package com.q1.sdk.constant;

import android.Manifest;

/**
 * 内部用的常量和枚举
 */
public class CommConstants {

    public static final int AREA_ID = 100;


    /**
     * 不显示
     */
    public static final int PROTOCOL_CODE_BINCHUAN = 0;

    /**
     * 隐私协议
     */
    public static final int PROTOCOL_CODE_PRIVACY = 1;

    /**
     * 用户协议
     */
    public static final int PROTOCOL_CODE_USER_PRIVACY = 2;

    /**
     * 儿童隐私
     */
    public static final int PROTOCOL_CODE_CHILD_PRIVACY = 3;

    /**
     * 是自己的号码
     */
    public static final int OWN_NUMBER = 0;

    /**
     * 不是自己的号码
     */
    public static final int NOT_OWN_NUMBER = 1;

    /**
     * This pair uses the opposite mapping to OWN_NUMBER and NOT_OWN_NUMBER above. Here 0 means not
     * own number and 1 means own number, so a value from one pair must not be tested against the
     * other pair.
     */
    public static final int CODE_NOT_OWN_NUMBER = 0;

    public static final int CODE_OWN_NUMBER = 1;

    /**
     * 用户协议
     */
    public static final int PRIVACY_AGREEMENT = 0;

    /**
     * Second of the two agreement types, with PRIVACY_AGREEMENT as 0.
     */
    public static final int GLACIER_AGREEMENT = 1;

    /**
     * Only the agree status has a name here; no other status value is defined.
     */
    public static final int STATUS_AGREE = 1;

    /**
     * Negative, so it lies outside the non-negative range that every other int constant in this
     * class uses.
     */
    public static final int NO_BING_PHONE = -1;


    /**
     * 账号注册
     */
    public static final int ACCOUNT_REGISTER = 2;

    /**
     * Part of the run of consecutive values 2 to 7, from ACCOUNT_REGISTER to
     * CODE_LOGIN_PASSWORD_ERROR; a new member of this group needs an unused value.
     */
    public static final int BIND_ACCOUNT = 3;

    /**
     * 找回密码
     */
    public static final int FIND_PASSWORD = 4;

    /**
     * 绑定手机号
     */
    public static final int BIND_PHONE = 5;

    public static final int SECURITY_VERIFICARION = 6;

    /**
     * 密码不正确
     */
    public static final int CODE_LOGIN_PASSWORD_ERROR = 7;

    /**
     * 密码
     */
    public static final int CONFIG_PASS = 1;

    /**
     * 切换账号
     */
    public static final int CONFIG_SWITCH_ACCOUNT = 4;

    /**
     * 手机验证码
     */
    public static final int CONFIG_PHONE = 8;

    /**
     * 服务器存活状态验证码
     */
    public static final int CONFIG_SERVER = 32;

    /**
     * 服务器中心存活状态验证码
     */
    public static final int CONFIG_SERVER_CENTER = 64;

    /**
     * 设置存活状态验证码
     */
    public static final int CONFIG_SETTING = 128;

    /**
     * 身份验证 存活状态验证码
     */
    public static final int CONFIG_AUTH = 16;

    /**
     * 游客存活状态验证码
     */
    public static final int CONFIG_GUEST = 256;

    /**
     * 找回密码存活状态验证码
     */
    public static final int CONFIG_FIND_PASS = 512;

    /**
     * These are powers of two, but they equal CONFIG_SWITCH_ACCOUNT (4) and CONFIG_SERVER (32). An
     * encryption flag must only be compared with the FLAG_ENCRYPT_ constants.
     */
    public static final int FLAG_ENCRYPT_AES = 4;
    public static final int FLAG_ENCRYPT_AES_AND_SHA256 = 32;
    public static final int REQUEST_CODE_SUCCESS = 0;

    /**
     * First of the three jump targets 0, 1 and 2; the other two carry their own comments below.
     */
    public static final int PHONE_LOGIN_JUMP_ACCOUNT_LOGIN = 0;

    /**
     * 设置WebView判断是否调用fragment的H5Back跳转至FastCode，数值为1判定至FastCode
     */
    public static final int PHONE_LOGIN_JUMP_ACCOUNT_CENTER = 1;

    /**
     * 设置WebView判断是否调用fragment的H5Back跳转至FastCode，数值为2判定至AccountFastLogin
     */
    public static final int GO_ONE_KEY_LOGIN = 2;

    public static final String USER_INFO_FILE = "userinfo.cache";

    public static final String FILE_NAME_ACCOUNT_HISTORY = "account";

    /**
     * Same text as FILE_NAME_PROPERTIES, so both constants name one properties file.
     */
    public static final String FILE_NAME_LOG_LECEL = "q1sdk.properties";

    public static final String FILE_NAME_PROPERTIES = "q1sdk.properties";
    /**
     * 浮动图标的位置
     */
    public static final String FILE_NAME_CONFIG = "config.cache";

    /**
     * 日志级别控制SP key名称
     */
    public static final String PROPERTIES_LOG_LEVEL = "q1sdk_log_level";

    /**
     * 默认的日志级别
     */
    public static final String PROPERTIES_DEFAULT_LOG_LEVEL = "1024";

    /**
     * In milliseconds: 60 * 1000 = 60000, which is 60 s.
     */
    public static final long TOTAL_COUNTDOWN_TIME = 60 * 1000;//总时长,60s
    /**
     * 1 * 1000 = 1000 ms, so the total above is 60 of these intervals.
     */
    public static final long TOTAL_COUNTDOWN_SECOND = 1 * 1000;//1s


    /**
     * 参数为账户密码登录
     */
    public static final int LOGIN_FOR_ACCOUNT = 2;
    /**
     * 参数为手机号登录
     */
    public static final int LOGIN_FOR_PHONE = 1;
    /**
     * 参数为免密登录
     */
    public static final int LOGIN_FOR_ONE_KEY = 3;
    /**
     * 参数为游客登录
     */
    public static final int LOGIN_FOR_GUEST_LOGIN = 4;

    public static final int PAY_WEIXIN = 1;

    public static final int PAY_ALIPAY = 2;

    /**
     * 登录进来后必须去 登录或者注册手机号
     */
    public static final int FORCE = 3;
    /**
     * 关闭了配置文件
     */
    public static final int CONFIG_CLOSE = 0;

    /**
     * 打开按配置文件来
     */
    public static final int CONFIG_OPEN = 1;

    /**
     * 返回时按钮是灰色
     */
    public static final int NONE = 1;

    /**
     * 返回时按钮是多个
     */
    public static final int OPTION = 2;

    /**
     * Third value after CONFIG_CLOSE (0) and CONFIG_OPEN (1).
     */
    public static final int CONFIG_MANGER = 2;

    /**
     * Has the same value 1 as PHONE_REGISTER_LOGIN and LOGIN_FOR_PHONE, so the value alone cannot
     * tell them apart.
     */
    public static final int PHONE_LOGIN = 1;
    /**
     * 手机号一键注册登录
     */
    public static final int PHONE_REGISTER_LOGIN = 1;

    /**
     * 未验证身份
     */
    public static final int NOT_AUTHENTICATION = 0;
    /**
     * 身份验证通过
     */
    public static final int AUTHENTICATION_PASSED = 1;
    /**
     * 身份验证未成年
     */
    public static final int AUTHENTICATION_IMMATURITY = 2;


    /**
     * 注销登录code,
     */
    public static final int CODE_REFRESH_SESSION = 403;
    /**
     * 服务端异常
     */
    public static final int CODE_SERVER_ERR = 500;

    /**
     * SDCard权限
     */
    public final static String[] PERMISSIONS_ARR_SDCARD = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * 访问手机状态权限
     */
    public final static String[] PERMISSIONS_ARR_READ_PHONE_STATE = { Manifest.permission.READ_PHONE_STATE
    };

    /**
     * 录音权限
     */
    public final static String[] PERMISSIONS_ARR_RECORD_AUDIO = {
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * 相机权限
     */
    public final static String[] PERMISSIONS_ARR_CAMERA = {
            Manifest.permission.CAMERA
    };

    /**
     * These codes follow a different numbering from CommResultCode. There, 1000 is login cancel
     * and 1001 is free-channel cancel, while here 1001 is login cancel. Codes from the two classes
     * must not be mixed.
     */
    public static final int CODE_LOGIN_CANCEL = 1001;

    public static final int CODE_LOGIN_FAILURE = 1002;
    public static final int CODE_BIND_ACCOUNT_FAILURE = 1003;
    public static final int CODE_BIND_AUTH_FAILURE = 1004;

    /**
     * 在关闭调起权限的对话框后 允许 超过  2次 关闭讨个窗口进行弹窗权限询问
     */
    public static final int PERMISSION_REJECT_TIME = 2;

    /**
     * SD卡权限被拒绝次数
     */
    public static final String KEY_SHARED_REJECT_PERMISSION = "reject_permission";

    /**
     * Ids 10 to 13, one for each permission array above: SD card, recording, phone state and
     * camera.
     */
    public static final int PERMISSION_SDCARD = 10;
    public static final int PERMISSION_RECORD = 11;
    public static final int PERMISSION_READ_PHONE_STATE = 12;
    public static final int PERMISSION_CAMERA = 13;
    /**
     * 0x00000400 is 1024 in decimal.
     */
    public static final int REQUEST_CODE_PERMISSION = 0x00000400;

    /**
     * Shares 2 and 3 with ACCOUNT_REGISTER and BIND_ACCOUNT, so compare these only within their
     * own group.
     */
    public static final int REQUEST_ERROR_NOT_BIND_PHONE = 2;
    public static final int REQUEST_ERROR_ACCOUNT_BIND_PHONE_NOT_MATCH = 3;

    public static final int SHANYAN_GET_PHONE_INFO = 1022;

    public static final int SHANYAN_BACK_CODE = 1011;

    public static final int SHANYAN_ACTION_ID_CHECKBOX = 2;

    public static final int SHANYAN_ACTION_CHECKBOX_UNSELECTED = 0;

    /**
     * Equals CommResultCode.RESULT_LOGIN_CANCEL in value but belongs to a separate group.
     */
    public static final int SHANYAN_AUTH_SUCCESS = 1000;
    /**
     * 登录成功
     */
    public static final int GET_TOKEN_SUCCESS = 2000;

    /**
     * 存储免费渠道的唯一编号
     */
    public static final String KEY_FREE_BO = "q1_free_bo";
    /**
     * 存储免费渠道会使用的URL
     */
    public static final String KEY_FREE_URL = "q1_free_url";
    public static final String FREE_EVENT = "pay";

    /**
     * 存储选择自动登录的 account 和 password
     */
    public static final String KEY_SHARED_PARAMS_ACCOUNT = "account";
    /**
     * 存储绑定手机的页面是自动登录 还是 手动登录
     */
    public static final String KEY_SHARED_PARAMS_BIND = "isBind";

    /**
     * 保存免费渠道参数
     */
    public static final String KEY_SHARED_PARAMS_FREE = "freeParams";
    /**
     * 上报渠道参数
     */
    public static final String KEY_SHARED_PARAMS_REPORT_FREE_INFO = "reportFreeParamsInfo";
    /**
     * 日志存储上限
     */
    public static final int SAVE_MAX_LOGCAT_LINE = 10000;

}
