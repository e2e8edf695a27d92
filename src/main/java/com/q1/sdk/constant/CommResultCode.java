/*
 * Result codes for internal callbacks. Codes 0 to 3 give the outcome of an operation or a
 * permission request, 1000 to 1004 cover login cancel and free-channel outcomes, and 10001 means a
 * wrong password.
 */
package com.q1.sdk.constant;

/**
 * <p>
 * 内部回调使用的常量
 * </p>
 */

public class CommResultCode {

    /**
     * 操作成功
     */
    public static final int RESULT_OK = 0;
    /**
     * 操作 拒绝
     */
    public static final int RESULT_REFUSE = 1;
    /**
     * 操作 永久拒绝
     */
    public static final int RESULT_REFUSE_FOREVER = 2;
    /**
     * 拒绝过，但是可以再一次请求
     */
    public static final int RESULT_REFUSE_CANCEL_PERMISSION = 3;
    /**
     * 登录 取消
     */
    public static final int RESULT_LOGIN_CANCEL = 1000;

    public static final int RESULT_FREE_CANCEL = 1001;
    public static final int RESULT_FREE_ERROR = 1002;
    public static final int RESULT_FREE_ORDER_SIGN_ERROR = 1003;
    public static final int RESULT_FREE_FINISH = 1004;
    /**
     * Sits well outside the 1000 range, so it does not collide with the codes above.
     */
    public static final int RESULT_LOGIN_PASSWORD_ERROR = 10001;


}
