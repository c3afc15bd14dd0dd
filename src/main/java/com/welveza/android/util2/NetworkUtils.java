/*
 * Reports connectivity from the ConnectivityManager's active network.
 */
package com.welveza.android.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        return NetworkUtils.isNetworkAvailable(connectivityManager);
    }

    /**
     * A null NetworkInfo means there is no default network and counts as offline. Otherwise the
     * network must be both connected and available.
     */
    public static boolean isNetworkAvailable(ConnectivityManager connectivityManager) {
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable());
    }
}
