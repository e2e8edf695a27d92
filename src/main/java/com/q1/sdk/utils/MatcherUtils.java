/*
 * Static validators that test user input against regular expressions: phone numbers, digit codes,
 * ID numbers, Chinese names, password and user name lengths, and a dollar-delimited pair of
 * identifiers. Each method builds its pattern on every call, keeps no state and returns whether
 * the whole string matches. A null argument throws a NullPointerException at the first string
 * call.
 */
package com.q1.sdk.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则表达式
 */

public class MatcherUtils {

    /**
     * Requires exactly eleven digits starting with 1, so "13800000000" passes while "23800000000"
     * and any twelve-digit string fail. Upper-casing has no effect on digits.
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        String PATTERN = "(^1[0-9]{10}$)";
        return phoneNumber.toUpperCase().matches(PATTERN);
    }

    public static boolean isDigits(String vaildationCode) {
        String PATTERN = "\\d+";
        return vaildationCode.toUpperCase().matches(PATTERN);
    }
    /**
     * Accepts fifteen digits, or seventeen digits followed by a digit or X. Upper-casing first
     * lets a lowercase x match too, so "12345678901234567x" passes.
     */
    public static boolean personIdValidation(String text) {
        String regx = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";
        return text.toUpperCase().matches(regx);
    }



    //判断输入的用户名格式：中文或者中文点中文
    public static boolean isVaildationName(String name) {
        // A name containing either dot form must be Chinese characters, one dot, then Chinese
        // characters, so "张·三" passes while "张··三" and "·张" fail. Without a dot, only characters
        // in U+4E00–U+9FA5 are allowed.
        boolean result = true;
        String regx;
        if (name.contains("·") || name.contains("•")) {
            regx = "^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$";
        } else {
            regx = "^[\\u4e00-\\u9fa5]+$";
        }
        if (!name.matches(regx)) {
            result = false;
        }
        return result;

    }


    /**
     * 是否为5个及以上的空白字符
     */
    public static boolean matchNull(String pwd) {
        // matches() needs the whole string, so it must be five or more whitespace characters and
        // nothing else. "     " passes and "     a" fails.
        String PATTERN ="^\\s{5,}" ;
        Pattern pattern = Pattern.compile(PATTERN);
        Matcher matcher = pattern.matcher(pwd);
        return matcher.matches();
    }

    /**
     * 密码
     */
    public static boolean matchPass(String pwd) {
        // Any 6 to 16 characters except line terminators, which '.' does not match.
        String PATTERN = "^.{6,16}$";
        Pattern pattern = Pattern.compile(PATTERN);
        Matcher matcher = pattern.matcher(pwd);
        return matcher.matches();
    }

    /**
     * Same rule as matchPass, with a range of 4 to 31 characters.
     */
    public static boolean matchPass31(String pwd) {
        String PATTERN = "^.{4,31}$";
        Pattern pattern = Pattern.compile(PATTERN);
        Matcher matcher = pattern.matcher(pwd);
        return matcher.matches();
    }


    public static boolean matchUserName(String fragment) {
        String PATTERN = "^[a-zA-Z0-9_\\-\\.@]{4,32}$";
        Pattern pattern = Pattern.compile(PATTERN);
        Matcher matcher = pattern.matcher(fragment);
        return matcher.matches();
    }

    //格式：$radid:rsid$
    public static boolean matchRadidAndRsid(String fragment) {
        // Requires a 1 to 32 character id, a colon, then a 0 to 64 character id that may also hold
        // Chinese characters, all between dollar signs. "$abc:$" passes with an empty second part.
        String PATTERN = "^\\$[a-zA-Z0-9-_\\.]{1,32}:[a-zA-Z0-9-_\\.\\u4e00-\\u9fa5]{0,64}\\$$";
        Pattern pattern = Pattern.compile(PATTERN);
        Matcher matcher = pattern.matcher(fragment);
        return matcher.matches();
    }

}
