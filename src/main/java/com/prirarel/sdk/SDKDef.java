/*
 * Defines the JSON keys and event number groups used by the JSON messages that `SDKManager`
 * routes. The `tag` value picks which system receives a message, and `eventID` is then read within
 * that system. The groups reuse the same numbers: for example, 2 means `Pay`, `PASTE` or
 * `OTHER_LOGIN` depending on the group, so an id is only meaningful together with its tag.
 */
package com.prirarel.sdk;

public class SDKDef {

    /**
     * Key for the event number inside a message. A message without it is read as event 0.
     */
    public static final String EVENT_ID = "eventID";
    /////////////////////////////////////////////
    public static final String EVENT_TAG = "tag";

    /**
     * 统计类事件对应的eventID
     */
    public class AnalyticsEvent {
        public static final int RoleLogin = 0;  //登录
        public static final int RoleCreate = 1;  //角色注册
        public static final int Pay = 2;  //充值
        public static final int LevelUp = 3;  //角色升级
        public static final int StartEvent = 4;
        public static final int UserEvent = 5;
        public static final int VIPLevelUp = 6;  //用户VIP等级提升
        public static final int TotalRevenue = 7;  //充值收入
        public static final int ProfileAppend = 8;
        public static final int ProfileSetOnce = 9;
        public static final int ProfileSet = 10;
        public static final int TrackEvent = 11;
    }

    /**
     * common类的事件
     */
    public class CommonEvent {
        public static final int COPY = 1;  //复制到剪切板
        public static final int PASTE = 2;  //从剪切板粘贴
        public static final int OPEN_URL = 3;    //OpenUrl, 原生
    }

    /**
     * 用户类事件对应的eventID
     */
    public class UserEvent {
        public static final int LOGIN = 0;  //登入
        public static final int LOGOUT = 1;  //登出
        public static final int OTHER_LOGIN = 2;  //其他登录
        public static final int ACCOUNT = 3;  //绑定账号
        public static final int INFO = 4;  //信息
        public static final int REAL_NAME = 5;  //实名认证
        public static final int PAY = 6;  //支付
        public static final int HTTP_GET = 7;  //使用get方式请求url
        public static final int HTTP_POST = 8;  //使用post方式请求url
        public static final int TRACK = 9;  //埋点
    }

}
