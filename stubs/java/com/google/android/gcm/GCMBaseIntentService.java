/*
 * Stand-in for com.google.android.gcm.GCMBaseIntentService of Google Cloud Messaging's client
 * library (see GCMRegistrar): the base of the app's GCMIntentService, which it calls back for a
 * new registration id, a registration error and each push message.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onMessage(Context context, Intent intent);

    @Override
    public final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (GCMBroadcastReceiver.ACTION_REGISTRATION.equals(action)) {
            String registrationId = intent.getStringExtra(GCMBroadcastReceiver.EXTRA_REGISTRATION_ID);
            String error = intent.getStringExtra(GCMBroadcastReceiver.EXTRA_ERROR);
            if (registrationId != null) {
                GCMRegistrar.setRegistrationId(context, registrationId);
                onRegistered(context, registrationId);
            } else if (error != null) {
                onError(context, error);
            }
        } else if (GCMBroadcastReceiver.ACTION_RECEIVE.equals(action)) {
            onMessage(context, intent);
        }
    }
}
