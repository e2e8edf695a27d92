package com.q1.mender.util;

import java.security.MessageDigest;

public class Md5Utils {

    /**
     * Lower-case hex MD5 of the bytes, or "" if MD5 is unavailable.
     */
    public static String md5HexString(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
