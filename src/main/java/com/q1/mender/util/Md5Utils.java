package com.q1.mender.util;

import com.q1.common.util.DigestUtils;

public class Md5Utils {

    /**
     * Lower-case hex MD5 of the bytes, or "" if MD5 is unavailable.
     */
    public static String md5HexString(byte[] bytes) {
        return DigestUtils.getMD5(bytes);
    }
}
