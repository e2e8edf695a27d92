/*
 * Produces hex-encoded digests. md5 hashes the UTF-8 bytes of a string, and hmacSha256 computes
 * HMAC-SHA256 under a string key. Both return an empty string instead of throwing when the digest
 * fails, so callers receive "" as the result. toHex and toHexUpper render every byte as exactly
 * two hex digits.
 */
package com.q1.sdk.network;

import com.q1.sdk.utils.Q1LogUtils;

import java.security.MessageDigest;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HashUtils {

    public static String md5(String origin) {
        String resultString = "";

        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(origin.getBytes("utf-8"));
            resultString = toHexUpper(digest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On success the result is 32 lowercase hex characters.
        return resultString.toLowerCase(Locale.getDefault());

    }

    public static String hmacSha256(String value, String key) {
        String result = "";
        try {

            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            // Key and value are converted with the platform default charset, unlike md5's explicit
            // UTF-8.
            SecretKeySpec secret_key = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            sha256_HMAC.init(secret_key);

            byte[] bytes = sha256_HMAC.doFinal(value.getBytes());
            result = toHex(bytes);
        } catch (Exception e) {
            Q1LogUtils.d("Error HmacSHA256 ===========" + e.getMessage());
        }
        return result;
    }

    public static String toHex(byte[] buffer) {
        StringBuilder sb = new StringBuilder();
        // A null buffer ends the loop at once and gives "". Masking with 0xff makes bytes
        // unsigned: -1 becomes 255, which gives "ff", and 10 gives "a", padded to "0a".
        for (int i = 0; (buffer != null) && (i < buffer.length); i++) {
            String s = Integer.toHexString(buffer[i] & 0xff);
            if (s.length() == 1) {
                sb.append('0');
            }
            sb.append(s);
        }
        return sb.toString().toLowerCase();
    }

    private static String toHexUpper(byte[] data) {
        /**
         * 把密文转换成十六进制的字符串形式
         */
        StringBuffer sb = new StringBuffer();
        int len = data.length;
        for (int i = 0; i < len; i++) {
            // Adding 256 to a negative byte does the same as masking with 0xff. For example -16
            // becomes 240, which gives "f0".
            int value = data[i];
            //判断是否小于0
            if (value < 0)
                value += 256;
            if (value < 16)
                sb.append("0");
            sb.append(Integer.toHexString(value));
        }
        return sb.toString().toUpperCase(Locale.getDefault());
    }
}
