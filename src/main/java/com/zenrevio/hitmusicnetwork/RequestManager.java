/*
 * Gives the app's one RequestQueue, which every Webservice request goes through.
 */
package com.zenrevio.hitmusicnetwork;

import android.content.Context;

import com.android.volley.RequestQueue;

public class RequestManager {

    private static RequestQueue requestQueue;

    public static synchronized RequestQueue getInstance(Context context) {
        if (requestQueue == null) {
            requestQueue = new RequestQueue();
        }
        return requestQueue;
    }
}
