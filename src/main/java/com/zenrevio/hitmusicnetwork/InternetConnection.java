/*
 * Reports whether the device has an active network by asking ConnectivityManager for it.
 */
package com.zenrevio.hitmusicnetwork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection{
    //Method to check internet connectivity
    public static boolean checkConnection(Context context) {
        ConnectivityManager connMgr=(ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=connMgr.getActiveNetworkInfo();
        boolean isConnected;
        // Any non-null active network counts as connected; the code does not check that network's
        // state further.
        if(networkInfo!=null)
            isConnected=true;
        else
            isConnected=false;

        return isConnected;
    }
}
