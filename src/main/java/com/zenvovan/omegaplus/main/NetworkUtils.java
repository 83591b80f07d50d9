package com.zenvovan.omegaplus.main;

import android.content.Context;

/**
 * Network checks, and the setting that points the app at a server of this machine.
 */
public class NetworkUtils {

    public boolean isNetworkConnectionOn(Context context) {
        return new ConnectionDetector(context).isConnectingToInternet();
    }

    /**
     * Points an address of the app's servers at the server named by the system property
     * "omegaplus.server" (e.g. http://127.0.0.1:8640) when it is set; else returns it unchanged.
     */
    public static String url(String address) {
        String server = System.getProperty("omegaplus.server");
        return server == null ? address : server + address.replaceFirst("^[a-z]+://[^/]+", "");
    }
}
