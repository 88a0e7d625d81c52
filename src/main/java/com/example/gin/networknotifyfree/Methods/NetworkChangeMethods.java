/*
 * Maps the active network to one of three strings. A network that is connected but is neither
 * Wi-Fi nor mobile, such as Ethernet, also counts as "NOCONNECTION".
 */
package com.example.gin.networknotifyfree.Methods;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Names the active network the way NetworkChangeReceiver records it: "WIFI", "DATA" or
 * "NOCONNECTION".
 */
public class NetworkChangeMethods {

    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // getActiveNetworkInfo is null when no network is active; a network that exists but is
        // still connecting fails isConnected.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "DATA";
            }
        }
        return "NOCONNECTION";
    }
}
