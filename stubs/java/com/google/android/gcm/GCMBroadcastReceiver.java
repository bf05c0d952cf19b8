/*
 * Stand-in for com.google.android.gcm.GCMBroadcastReceiver of Google Cloud Messaging's client
 * library (see GCMRegistrar). It hands each push intent (RECEIVE, REGISTRATION) to the app's
 * service <package>.GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_ERROR = "error";

    @Override
    public final void onReceive(Context context, Intent intent) {
        startIntentService(context, intent);
    }

    static void startIntentService(Context context, Intent intent) {
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        context.startService(intent);
    }
}
