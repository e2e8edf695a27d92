/*
 * Encrypts and decrypts short strings with AES in ECB mode without cipher padding, using a key
 * taken fresh from the device id on every call. encrypt turns the text into UTF-8 bytes, fills it
 * with zero bytes up to whole 16-byte blocks, encrypts it and returns Base64 without line breaks.
 * decrypt reverses those steps and strips the trailing zero bytes. Both return null when any step
 * throws.
 */
package com.q1.sdk.network;

import android.text.TextUtils;
import android.util.Base64;

import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.utils.Q1LogUtils;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    private static final String algorithm = "AES";
    private static final String transformation = "AES/ECB/NoPadding";
    /**
     * Shared by encrypt and decrypt. deriveKey rewrites it on every call, and both methods call
     * deriveKey first, so each call uses a key built from the current device id.
     */
    private static String key = "";
    private static final int keySize = 32;

    /**
     * Forces the device id to exactly 32 characters. A 40-character id is cut to its first 32; a
     * 20-character id gets twelve '0' characters appended. When every character encodes to one
     * byte, the 32 characters give a 32-byte key, which selects AES-256.
     */
    public static String deriveKey() {
        key = ServiceLocator.getDeviceManager().getDeviceId();
        if(key.length()>keySize){
            key = key.substring(0, keySize);
        }else {
            key = padWithZeros(key,keySize);
        }
        return key;
    }

    public static String encrypt(String text) {

        String result;
        try {
            deriveKey();

            if (TextUtils.isEmpty(key)) {
                Q1LogUtils.d(" key cannot be empty");
                result = "";
            }else{
                Cipher cipher = Cipher.getInstance(transformation);
                // With NoPadding the input must fill whole blocks, and AES blocks are 16 bytes, so
                // the length is rounded up. For example "123456" is 6 bytes and becomes 16, 16
                // stays 16, and 17 becomes 32.
                int blockSize = cipher.getBlockSize();
                byte[] dataBytes = text.getBytes("UTF-8");
                int plaintextLength = dataBytes.length;
                if (plaintextLength % blockSize != 0) {
                    plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
                }
                byte[] plaintext = new byte[plaintextLength];
                // The bytes after the copied text stay zero; these are the bytes decrypt strips
                // again.
                System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

                SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), algorithm);
                cipher.init(Cipher.ENCRYPT_MODE, keyspec);

                byte[] encrypted = cipher.doFinal(plaintext);

                result = new String(Base64.encode(encrypted,Base64.NO_WRAP),"UTF-8");
            }


        } catch (Exception e) {
            // Any failure, such as a bad key or cipher error, yields null rather than the empty
            // string returned by the no-key branch.
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public static void selfTest(String[] args) throws Exception {
        System.out.println(encrypt("123456"));
        System.out.println(decrypt("LFEt60GoMTj5/mQQ7HjJeA=="));
    }

    public static String decrypt(String code) {
        String result;
        try {
            deriveKey();

            if (TextUtils.isEmpty(key)) {
                Q1LogUtils.d(" key cannot be empty");
                result = "";
            }else{
                // The decoded bytes must be a whole number of 16-byte blocks, or doFinal throws
                // and the method returns null.
                byte[] raw = Base64.decode(code,Base64.NO_WRAP);
                Cipher cipher = Cipher.getInstance(transformation);
                SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), algorithm);
                cipher.init(Cipher.DECRYPT_MODE, keyspec);
                byte[] decrypted = cipher.doFinal(raw);
                // Drops the zero bytes encrypt pads the text with to whole blocks.
                result = new String(decrypted,"utf-8").replaceAll("\\x00+$", "");
            }


        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    private static SecretKeySpec generateKeySpec(String seedKey) {
        SecretKeySpec keySpec = null;
        try {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            kgen.init(128, new SecureRandom(seedKey.getBytes()));
            SecretKey secretKey = kgen.generateKey();

            byte[] enCodeFormat = secretKey.getEncoded();
            keySpec = new SecretKeySpec(enCodeFormat, "AES");
        } catch (NoSuchAlgorithmException e) {
            Q1LogUtils.e("");
        }

        return keySpec;
    }

    /**
     * 默认填充为0
     */
    public static String padWithZeros(String str, int length){
        // Appends the character '0', not a zero byte, one at a time. For example "ab" with length
        // 4 becomes "ab00". A string already at or past the length is returned unchanged, so
        // truncation is left to the caller.
        int repeat = str.length();
        while(repeat<length){
            StringBuffer sb = new StringBuffer();
            sb.append(str).append("0");
            str = sb.toString();
            repeat = str.length();
        }
        return str;
    }
}
