/*
 * Static helpers that look up resource ids by name, fetch a URL with a plain GET, hash text to an
 * MD5 hex string and read manifest meta-data. They keep no state. Only the id lookup without a
 * Context depends on SDKManager.Instance having an activity. Lookup and I/O failures are printed
 * and turned into fallback return values instead of being thrown.
 */
package com.prirarel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Utils {

    public static int getIdByName(String type, String param_name) {
        return getIdByName(SDKManager.Instance.getAppActivity(), type, param_name);
    }

    public static int getIdByName(Context context, String type, String param_name) {
        String packageName = context.getPackageName();
        Resources resource = context.getResources();
        // getIdentifier returns 0 when no resource of that type and name exists in the app's
        // package, so callers get 0 instead of an exception.
        return resource.getIdentifier(param_name, type, packageName);
    }

    public static String sendGet(String url) {
        String result = "";
        BufferedReader in = null;
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            URLConnection connection = realUrl.openConnection();
            // 设置通用的请求属性
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            // 建立实际的连接
            connection.connect();
            // 获取所有响应头字段
            Map<String, List<String>> map = connection.getHeaderFields();
            // 遍历所有的响应头字段
            for (String key : map.keySet()) {
                System.out.println(key + "--->" + map.get(key));
            }
            // 定义 BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                // Lines are joined with no separator, so line breaks in the body are dropped: a
                // body made of the lines a and b comes back as ab.
                result += line;
            }
        } catch (Exception e) {
            // After a failure the method still returns whatever was read before it, which is the
            // empty string if the connection or request itself failed.
            System.out.println("发送GET请求出现异常！" + e);
            e.printStackTrace();
        }
        // 使用finally块来关闭输入流
        finally {
            try {
                if (in != null) {
                    in.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String getMd5(String plainText) {
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md5 = bytesToHex(md.digest(plainText.getBytes("utf-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception leaves md5 empty, so failure yields the empty string. The uppercase hex
        // from bytesToHex is lowercased here, giving 32 hex characters for the 16-byte digest.
        return md5.toLowerCase(Locale.getDefault());
    }

    /**
     * 将byte[]转换Hex字符串
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();

        int digital;

        for (int i = 0; i < bytes.length; i++) {
            // Java bytes are signed, so negatives are shifted into 0 to 255: byte -1 becomes 255
            // and is written as ff, while 10 is padded to 0a so every byte takes two digits.
            digital = bytes[i];
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }

            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString().toUpperCase(Locale.getDefault());
    }

    public static String getMetaData(Activity activity, String key){
        ActivityInfo ai = null;
        // Returned when the activity info can't be found or has no meta-data bundle; if the bundle
        // exists but lacks the key or holds a non-string there, getString yields null instead.
        String metaData = "0";
        try {
        	Log.d("kadu", "getMetaData: " + activity.getComponentName());
        	// Reads meta-data declared on this activity's own manifest entry, not on the
        	// application.
        	ai = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (ai != null && ai.metaData != null) {
        	metaData = ai.metaData.getString(key);
        }
        return metaData;
    }
    
    /**
     * 获取元数据
     */
    public static String getMetaDataValue(Context context, String key)
    {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        String metaData = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                // Uses get and toString rather than getString, so numeric or boolean values come
                // back as text; a missing key or failed lookup gives null.
                Object value = applicationInfo.metaData.get(key);
                if (value != null) {
                	metaData = value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }
}
