/*
 * Opens HomeActivity for any broadcast received; FLAG_ACTIVITY_CLEAR_TOP reuses an existing
 * instance and closes the activities above it, and FLAG_ACTIVITY_NEW_TASK lets the receiver's
 * context, which is no activity, start it.
 */
package com.zenrevio.hitmusicnetwork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcast extends BroadcastReceiver {
    Intent intent1;
    @Override
    public void onReceive(Context context, Intent intent) {
        intent1 = new Intent(context, HomeActivity.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent1);

    }
}
