/*
 * Activity-recognition client that takes Play services connection callbacks and can stop updates.
 */
package com.bratenor.gms.old;

import com.google.android.gms.common.api.GoogleApiClient;

public interface WeFiActivityRecognizerItf extends GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	void removeActivityUpdates();
}
