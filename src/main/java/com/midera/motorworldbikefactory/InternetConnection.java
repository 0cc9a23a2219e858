/*
 * Reports whether the device is online by asking the connectivity service of
 * CarFabricBox2D.sCurrentActivity for its active network. No active network, or one that is not
 * connected, counts as offline, so the activity must exist first.
 */
package com.midera.motorworldbikefactory;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the current activity.
 */
public class InternetConnection {

    public static boolean isInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) CarFabricBox2D.sCurrentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
