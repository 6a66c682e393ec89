/*
 * Answers two questions about the Android ConnectivityManager's active network: whether one is
 * connected, and what type it is. Both methods look up the service again on each call. When the
 * service or the active network is absent, they fall back to a "no network" answer.
 */
package com.xiaomi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

public class NetworkUtils {
    public static int bufferSize = 1024;

    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    public static boolean isNetworkAvailable(@NonNull Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline instead of causing an exception.
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Both checks must pass, so a network that is available but still connecting gives false.
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
    }

    /**
     * The active network's type (ConnectivityManager.TYPE_*), or -1 with none.
     */
    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    public static int getConnectionType(@NonNull Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service and a missing active network both end up as -1.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo == null ? -1 : networkInfo.getType();
    }
}
