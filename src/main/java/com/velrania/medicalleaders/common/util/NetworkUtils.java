/*
 * Reports whether the device has an active, connected network. It answers false for a null
 * context, a missing connectivity service, no active network or any exception.
 */
package com.velrania.medicalleaders.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetworkUtils {

    /**
     * 判断当前网络是否可用
     *
     * @param context 上下文
     * @return 有已连接的网络时为true
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            // An active network that is still connecting counts as unavailable.
            return info != null && info.isConnected();
        } catch (Exception e) {
            // e.g. a missing ACCESS_NETWORK_STATE permission counts as no network.
            e.printStackTrace();
            return false;
        }
    }
}
