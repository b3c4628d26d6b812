package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client receiver (com.google.android.gcm.GCMBroadcastReceiver, gcm.jar; not
 * served by any registry). It hands the push service's REGISTRATION and RECEIVE broadcasts to the
 * app's GCMBaseIntentService subclass, which turns them into callbacks.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setComponent(new ComponentName(context.getPackageName(), GCMRegistrar.serviceClassName(context)));
        context.startService(service);
    }
}
