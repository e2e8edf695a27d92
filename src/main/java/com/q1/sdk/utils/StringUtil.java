package com.q1.sdk.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.q1.sdk.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers for requests, account records and the dialogs.
 */
public class StringUtil {

    /**
     * Account names, phone numbers and codes inside a sentence: runs of ASCII letters, digits and
     * the marks they use.
     */
    private static final Pattern HIGHLIGHT = Pattern.compile("[\\w*@.\\-]+");

    /**
     * "k=v&k=v" in the map's own order; a null value is written as "null".
     */
    public static String convertMap2String(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * Milliseconds as "yyyy-MM-dd HH:mm:ss", which sorts in time order as text.
     */
    public static String timeStampDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /**
     * An 11-digit mobile with its middle four digits hidden: 13812345678 becomes 138****5678.
     */
    public static String getStarMobile(String mobile) {
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * The sentence with its account, phone or code parts in the highlight colour.
     */
    public static CharSequence setTextColor(String text) {
        SpannableString spannable = new SpannableString(text);
        int color = ResUtils.getResources().getColor(R.color.color_bc9600);
        Matcher matcher = HIGHLIGHT.matcher(text);
        while (matcher.find()) {
            spannable.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Accounts and passwords: at least one character, printable ASCII only, no spaces.
     */
    public static boolean checkPwd(String text) {
        return text != null && text.matches("[\\x21-\\x7E]+");
    }

    /**
     * Age in whole years today from the birth date in an 18- or 15-digit ID number, 0 if none
     * can be read.
     */
    public static int getAgeByIdCard(String idCard) {
        Date birth = getBirthday(idCard);
        if (birth == null) {
            return 0;
        }
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    /**
     * True when the ID number holds a real birth date that is not in the future.
     */
    public static boolean getAgeIsValidation(String idCard) {
        Date birth = getBirthday(idCard);
        return birth != null && !birth.after(new Date());
    }

    private static Date getBirthday(String idCard) {
        String date;
        if (idCard == null) {
            return null;
        } else if (idCard.length() == 18) {
            date = idCard.substring(6, 14);
        } else if (idCard.length() == 15) {
            date = "19" + idCard.substring(6, 12);
        } else {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
