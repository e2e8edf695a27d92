/*
 * Checks connectivity through the SDK's current activity; checkNetworkOrToast also shows the
 * network hint toast when offline.
 */
package com.q1.sdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.q1.sdk.R;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;

public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        // Requires SdkController to hold an activity. A null result from getActiveNetworkInfo
        // counts as offline.
        Context context = SdkController.getInstance().getActivity();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    public static boolean checkNetworkOrToast() {
        if (!isNetworkAvailable()) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_hint_network));
            return false;
        }

        return true;
    }
}
