/*
 * Collects device and app details from Android system services, the package manager, network
 * interfaces and an OAID library for the DeviceApi interface. Most getters wrap their lookups in
 * try/catch and return an empty string, null or false instead of throwing. The screen-size getters
 * do not, and they need SdkController to hold a current activity. fetchOaid answers through an
 * InnerCallback rather than a return value. Emulator detection combines a kernel system property
 * with a scan of installed packages against a fixed list.
 */
package com.q1.sdk.service3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.bun.miitmdid.core.JLibrary;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.network.MiitIdHelper;
import com.q1.sdk.service2.DeviceApi;
import com.q1.sdk.utils.Q1LogUtils;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * DeviceApi implementation.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceService implements DeviceApi {
    public static final String SERVICE_NAME = "DeviceService";
    // Package names whose presence isSimulator takes as a sign of an emulator; matching is exact
    // and case-sensitive.
    private String[] launcherPackages = new String[]{
            "com.mumu.launcher",
            "com.mumu.store",
            "com.microvirt.launcher2",
            "com.bluestacks.home"
    };

    private boolean isLauncherPackage(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        for (String p : launcherPackages) {
            if (p.equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

    private List<PackageInfo> getInstalledPackages() {
        List<PackageInfo> packages;
        try {
            PackageManager pm = SdkController.getInstance().getContext().getPackageManager();
            // GET_PERMISSIONS requests permission data with each package. Any failure, including
            // an Error, yields null, which isSimulator treats as no match.
            packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        } catch (Exception | Error e) {
            packages = null;
        }
        return packages;
    }

    private WindowManager getWindowManager() {
        // Uses the current activity rather than the application context, so screen queries throw
        // when no activity is set.
        return (WindowManager) SdkController.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public String getImei() {
        String imei;
        try {
            Context context = SdkController.getInstance().getContext();
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception or Error, such as a missing permission, yields ""; otherwise
            // getDeviceId's result is passed through as is.
            imei = manager.getDeviceId();
        } catch (Exception | Error ex) {
            imei = "";
        }
        return imei;
    }

    @Override
    public String getIpAddress(boolean useIPv4) {
        try {
            // Returns the first non-loopback address of the requested family found across all
            // interfaces, or "" when there is none or on any error.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        final String sAddr = addr.getHostAddress();
                        // An address without a colon is treated as IPv4.
                        final boolean isIPv4 = sAddr.indexOf(':') < 0;
                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                // For IPv6, a zone suffix after '%' is dropped and the rest
                                // upper-cased, so "fe80::1a2b%wlan0" becomes "FE80::1A2B".
                                final int delim = sAddr.indexOf('%');
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception | Error ex) {
        }
        return "";
    }

    @Override
    public void fetchOaid(final InnerCallback<String> callback) {
        Context context = SdkController.getInstance().getContext();
        try {
            // Probes for the helper class first, so a missing library fails at once with
            // ClassNotFoundException and reaches onFailure with code -1.
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            JLibrary.InitEntry(context);
            MiitIdHelper.IdsListener listener = new MiitIdHelper.IdsListener() {
                @Override
                public void onIdsReceived(String oaid, String vaid, String aaid) {
                    Q1LogUtils.d("get oaid succeed, oaid = [" + oaid + "]");
                    // Only the OAID is passed on; vaid and aaid are ignored.
                    callback.onSuccess(oaid, "");
                }
            };
            new MiitIdHelper(listener).requestIds(context);
        } catch (Exception ex) {
            Q1LogUtils.d("Cannot get oaid," + ex.getMessage());
            callback.onFailure(-1, ex.getMessage());
        } catch (Error er) {
            Q1LogUtils.d("Cannot get oaid," + er.getMessage());
            callback.onFailure(-1, er.getMessage());
        }
    }

    @Override
    public String getAndroidId() {
        Context context = SdkController.getInstance().getContext();
        String android_id = null;
        try {
            // Tries Settings.System with the ANDROID_ID key first, and a null or empty result
            // falls back to Settings.Secure below. The method can still return null.
            android_id = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception localException) {
            System.out.println(localException);
            android_id = null;
        } catch (Error localError) {
        }
        try {
            if (TextUtils.isEmpty(android_id)) {
                android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception | Error ex) {
        }
        return android_id;
    }

    @Override
    public boolean isSimulator() {
        //方法1
        String getprop = "";
        try {
            // Reads ro.kernel.qemu through reflection on the hidden SystemProperties class. A
            // reflection failure leaves the value empty, and the package check then decides.
            @SuppressLint("PrivateApi") Class propertyClass = Class.forName("android.os.SystemProperties");
            Method method = propertyClass.getMethod("get", String.class);
            getprop = (String) method.invoke(propertyClass, "ro.kernel.qemu");
        } catch (Exception exception) {
        }
        if ("1".equals(getprop)) {
            return true;
        }
        //方法2
        List<PackageInfo> packageInfos = getInstalledPackages();
        // If packages could not be listed, or the list is empty, the device counts as not an
        // emulator.
        if (packageInfos == null || packageInfos.size() == 0) {
            return false;
        }
        for (PackageInfo pkgInfo : packageInfos) {
            if (isLauncherPackage(pkgInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getAppVersionName() {
        String versionName = "";
        try {
            Context context = SdkController.getInstance().getContext();
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .versionName;
        } catch (Exception | Error e) {
        }
        return versionName;
    }

    @Override
    public String getSdkVersion() {
        return "2.2.8";
    }

    @Override
    public String getLocalMac() {
        String macAddress = "";
        try {
            WifiManager wm = (WifiManager) SdkController.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wm.getConnectionInfo();
            // A null connection info gives ""; otherwise the value from getMacAddress is returned
            // unchanged.
            macAddress = connectionInfo == null ? "" : connectionInfo.getMacAddress();
        } catch (Exception | Error e) {
        }
        return macAddress;
    }


    @Override
    public String getAppLabel() {
        String name;
        Context context = SdkController.getInstance().getContext();
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            Resources resources = context.getResources();
            // Looks the label up through its resource id. A label that is not a resource (labelRes
            // 0) makes getString throw, and the catch returns "". Only Exception is caught here,
            // unlike most other getters.
            name = resources.getString(pi.applicationInfo.labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            name = "";
        }
        return name;


    }

    @Override
    public int getScreenWidth() {
        return getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    public int getScreenHeight() {
        return getWindowManager().getDefaultDisplay().getHeight();
    }
}
