/*
 * Gathers device, app and network facts for the SDK and builds payment data from them. Most device
 * values are delegated to services obtained from ServiceLocator. The rest query Android system
 * services through the context held by SdkController. generatePaymentUrl combines order fields
 * with app id, pid, device id, OS and the encoded app name, and adds flags for whichever payment
 * apps packageInstalled finds. connectionType and location return a fixed fallback when their
 * permission is missing or the system call throws.
 */
package com.q1.sdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.q1.common.util.DigestUtils;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.entity.PermissionEntity;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.service2.UserService;
import com.q1.sdk.http.UrlBuilder;
import com.q1.sdk.http.UrlBuilder.ApiEndpoint;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class Q1Utils {

    public static String androidId() {
        return ServiceLocator.getDeviceService().getAndroidId();
    }

    public static void addUserAgent(WebView webView) {
        // Appends the SDK marker and version to the WebView's existing user agent; calling this
        // twice on one WebView appends it twice.
        WebSettings settings = webView.getSettings();
        String ua = settings.getUserAgentString();
        ua = ua + "; Q1SDK/2.2.8";
        settings.setUserAgentString(ua);
    }

    public static String appLogKey() {
        return SdkController.getInstance().isTestEnvironment() ? "12345678" : "APP_LOG_KEY_PLACEHOLDER";
    }

    public static String getLogCachePath() {
        Context context = SdkController.getInstance().getContext();
        // The log file lives under a fixed name in the app's external cache directory.
        return new File(context.getExternalCacheDir(), "log.cache").getAbsolutePath();
    }

    @SuppressLint("MissingPermission")
    public static String connectionType() {
        // Returns "" without the network-state permission, with no available active network, or
        // when any call throws.
        String type = "";
        if (!Q1PlatformSDK.hasPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)) return type;
        ConnectivityManager connectivityManager = (ConnectivityManager) SdkController.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    // Every connection that is not Wi-Fi, including mobile networks of other
                    // generations or Ethernet, is reported as "4G".
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        type = "WIFI";
                    } else {
                        type = "4G";
                    }
                }
            }
        } catch (Exception | Error e) {
        }
        return type;
    }

    public static String generatePaymentUrl(PayParams params) {
        // The query is formatted with Locale.CHINA, so serverId's %d is printed with ASCII digits
        // whatever the device locale is.
        StringBuilder sbUrl = new StringBuilder();
        // pathUrl collects optional flags. Each starts with "&" so it can follow OrderSign
        // directly; with both apps installed it becomes "&supportAlipay=1&weixin=1".
        String pathUrl = "";
        if (supportAlipay()) {
            pathUrl = pathUrl + "&supportAlipay=1";
        }
        if (supportWechat()) {
            pathUrl = pathUrl + "&weixin=1";
        }

        // The order's values and the application name are URL-encoded, but for the item, which
        // its caller has already encoded; serverId is formatted with %d.
        sbUrl.append(UrlBuilder.getUrl(ApiEndpoint.FREE))
                .append(String.format(
                        Locale.CHINA,
                        "?UserID=%s&money=%s&GameID=%s&serverid=%d&OrderItem=%s&OrderNO=%s&OrderSign=%s%s&uuid=%s&pid=%s&os=%s&gamename=%s",
                        Uri.encode(params.userId),
                        Uri.encode(params.money),
                        getAppId(),
                        params.serverId,
                        params.orderItem,
                        Uri.encode(params.orderNo),
                        Uri.encode(params.orderSign),
                        pathUrl,
                        uuid(),
                        getPid(),
                        getOs(),
                        getApplicationName()));
        return sbUrl.toString();
    }

    public static String getAppId() {
        return Q1MetaUtils.appId();
    }

    public static String getApplicationName() {
        String name;
        Context context = SdkController.getInstance().getContext();
        // Any lookup failure leaves the name empty. The label is cast to String, so a label of
        // another CharSequence type throws ClassCastException, which this block also catches.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
            name = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            e.printStackTrace();
            name = "";
        }
        try {
            // Form encoding turns spaces into "+". UTF-8 support is required on every Java
            // platform, so the raw-name fallback is not reached in practice.
            return URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return name;
        }
    }

    @SuppressLint("DefaultLocale")
    public static String getIpAddress(boolean useIPv4) {
        return ServiceLocator.getDeviceService().getIpAddress(useIPv4);
    }

    public static String getLocalMac() {
        return ServiceLocator.getDeviceService().getLocalMac();
    }

    public static String getOaid() {
        // Returns the same DeviceManager value as oaid().
        return ServiceLocator.getDeviceManager().getOaid();
    }

    public static String getOs() {
        return "Android";
    }

    public static EventParams getPaymentEventParams(PayParams params, String sdkOrderNo) {
        // Role name and level come from what ReportSpUtils last saved, not from params, and the
        // SDK's own order number is carried in extra.
        return new EventParams.Builder()
                .serverId(params.serverId)
                .userId(params.userId)
                .amount(params.money)
                .roleId(params.roleId)
                .roleName(ReportSpUtils.name())
                .roleLevel(ReportSpUtils.level())
                .orderNo(params.orderNo)
                .payCurrencyType(params.currencyType)
                .extra(sdkOrderNo)
                .build();
    }

    public static PermissionEntity getPermissionByType(int type) {
        // Unknown types leave the entity null, so callers must check the result.
        PermissionEntity entity = null;
        switch (type) {
            case CommConstants.PERMISSION_SDCARD: // 存储
                entity = new PermissionEntity(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储空间", "解压缩安装游戏内资源");
                break;
            case CommConstants.PERMISSION_RECORD: // 录音
                entity = new PermissionEntity(Manifest.permission.RECORD_AUDIO, "录音", "游戏内语音，方便交流沟通");
                break;
            case CommConstants.PERMISSION_READ_PHONE_STATE: // 设备码
                entity = new PermissionEntity(Manifest.permission.READ_PHONE_STATE, "设备码", "支持本机号码一键登录功能，保障您的账号安全");
                break;
            case CommConstants.PERMISSION_CAMERA: // 相机
                entity = new PermissionEntity(Manifest.permission.CAMERA, "相机", "支持修改游戏内个人头像");
                break;
            default:
                break;

        }
        return entity;
    }

    public static String getPid() {
        return Q1MetaUtils.pid();
    }

    public static String getUserId() {
        UserService userService = ServiceLocator.getUserService();
        // Returns null when there is no user service or no cached user.
        if (userService == null || userService.getCachedUser() == null) return null;
        return userService.getCachedUser().getUserId();
    }

    public static String getVersion() {
        // Written separately from the version string in addUserAgent; both have to change
        // together.
        return "2.2.8";
    }

    public static String imei() {
        return ServiceLocator.getDeviceManager().getImei();
    }

    public static String imeiMD5() {
        // Hashes whatever imei() returns from the device manager.
        return DigestUtils.getMD5(imei());
    }

    public static boolean isSimulator() {
        return ServiceLocator.getDeviceService().isSimulator();
    }

    @SuppressLint("MissingPermission")
    public static String location() {
        // "0,0" is returned without coarse-location permission, when no last known fix exists, or
        // when any call throws.
        String location = "0,0";
        // Rounds to four decimals, so 31.230416 becomes "31.2304". DecimalFormat uses the default
        // locale, so some locales print a comma as the decimal separator.
        DecimalFormat df = new DecimalFormat("#####0.0000");
        if (!Q1PlatformSDK.hasPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)) return location;
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);        //设置为大致坐标
        criteria.setAltitudeRequired(false);        //设置是否要求海拔
        criteria.setBearingRequired(false);        //设置是否需要方位信息
        criteria.setCostAllowed(true);        //设置是否允许运营商收费
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        try {
            LocationManager locationManager = (LocationManager) SdkController.getInstance().getContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            // Only the cached last fix is read and no update is requested, so the value may be
            // old. If no provider is enabled, getBestProvider returns null and the lookup throws,
            // which falls to the catch below.
            Location currentLocation = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, true));
            if (currentLocation != null) {
                double lati = currentLocation.getLatitude();
                double longti = currentLocation.getLongitude();
                location = df.format(lati) + "," + df.format(longti);
            } else {
                location = "0,0";
            }
        } catch (Exception | Error e) {
        }
        return location;
    }

    public static String oaid() {
        return ServiceLocator.getDeviceManager().getOaid();
    }

    public static boolean packageInstalled(String packageName) {
        Context context = SdkController.getInstance().getContext();
        // Loads the full installed package list on every call and compares names ignoring case.
        // generatePaymentUrl calls this twice, once each through supportAlipay and supportWechat.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo pi : packages) {
            if (pi.packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static String radid() {
        return ServiceLocator.getChannelService().getRadid();
    }

    public static String rsid() {
        return ServiceLocator.getChannelService().getRsid();
    }

    public static boolean supportAlipay() {
        return packageInstalled("com.eg.android.AlipayGphone");
    }

    public static boolean supportWechat() {
        return packageInstalled("com.tencent.mm");
    }

    public static String uuid() {
        // This device id is what generatePaymentUrl sends as uuid.
        return ServiceLocator.getDeviceManager().getDeviceId();
    }

    public static String wrapperPayExtra(PayParams params) {
        // Builds "key=value;" pairs with the last pair unterminated, for example
        // ";serverId=3;money=6" at the end. Values are inserted as they are, and a null field
        // appears as "null".
        String extra = "";
        extra = extra + "orderNo=" + params.orderNo + ";";
        extra = extra + "orderItem=" + params.orderItem + ";";
        extra = extra + "orderSign=" + params.orderSign + ";";
        extra = extra + "currencyType=" + params.currencyType + ";";
        extra = extra + "developerPayload=" + params.developerPayload + ";";
        extra = extra + "serverId=" + params.serverId + ";";
        extra = extra + "money=" + params.money;
        return extra;
    }

}
