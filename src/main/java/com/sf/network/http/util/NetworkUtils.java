/*
 * Reports whether the device has an active network that is both connected and available, using
 * ConnectivityManager.
 */
package com.sf.network.http.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 描述： 网络辅助类
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        // A null context, no active network, or a failed lookup all give false.
        if (context != null) {
            NetworkInfo info = getActiveNetworkInfo(context);
            if (info != null && info.isConnected() && info.isAvailable()) {//是否已经建立连接并且可用
                return true;
            }
        }
        return false;
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo networkInfo = null;
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //连接服务，得到manager对象
            networkInfo = connectivityManager.getActiveNetworkInfo();
            //得到网络信息
        } catch (Throwable e) {
            // Catching Throwable means any failure, even an Error, leaves networkInfo null.
            e.printStackTrace();
        }
        return networkInfo;
    }
}
