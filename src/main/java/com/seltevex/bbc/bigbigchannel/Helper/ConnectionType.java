/*
 * Maps the active network to one of four int codes, returning NONE when there is no active network
 * or it is not connected.
 */
package com.seltevex.bbc.bigbigchannel.Helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The kind of network the device is on, or NONE. */
public class ConnectionType {
    public static final int NONE = 0;
    public static final int WIFI = 1;
    public static final int MOBILE = 2;
    public static final int ETHERNET = 3;

    public static int getType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return ETHERNET;
            default:
                // Any other connected type, such as Bluetooth or VPN, is reported as MOBILE.
                return MOBILE;
        }
    }
}
