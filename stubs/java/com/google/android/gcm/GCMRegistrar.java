/*
 * Stand-in for com.google.android.gcm.GCMRegistrar of Google Cloud Messaging's client library
 * (no registry serves it, and there is no push service to reach). Registering makes a token on
 * the device, keeps it, and hands it to the app's GCMIntentService the way the push service's
 * REGISTRATION answer would; push messages reach the app through GCMBroadcastReceiver.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {

    static final String PREFERENCES = "com.google.android.gcm";
    static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /** Throws UnsupportedOperationException on devices too old for push messages. */
    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("Device must be at least API Level 8");
        }
    }

    /** The registration id kept on the device, or "" when there is none. */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    /** Registers for the given senders; the id arrives in GCMBaseIntentService.onRegistered. */
    public static void register(Context context, String... senderIds) {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        Intent intent = new Intent(GCMBroadcastReceiver.ACTION_REGISTRATION);
        intent.putExtra(GCMBroadcastReceiver.EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
        GCMBroadcastReceiver.startIntentService(context, intent);
    }

    static void setRegistrationId(Context context, String registrationId) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(PROPERTY_REG_ID, registrationId);
        editor.commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
