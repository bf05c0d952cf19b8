/*
 * Connects to Google Play services for activity recognition and asks it to deliver activity
 * updates to a given service class through a PendingIntent at a fixed interval. The constructor
 * builds the client only when the activity-recognition permission is granted, and connects only
 * when the caller reports services available. onConnected then starts the updates, and
 * removeActivityUpdates stops them under a lock.
 */
package com.bratenor.gms.old;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;

public class WeFiActivityRecognizerOld implements
       GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, WeFiActivityRecognizerItf
{
	private static final String tag = "GoogleActivityRecService";

	private GoogleApiClient        mApiClient;
	private PendingIntent          mCallbackIntent;
	private Context                mContext;
	private boolean 			   mTryReconnect;
	private int 	    		   mInterval;
    private Class<?>               mActivityRecognitionServiceClass; 
	

	public WeFiActivityRecognizerOld (Context ctx, int interval, boolean isGoogleServicesAvailable, Class<?> activityReognitionServiceClass)
	{
		this.mActivityRecognitionServiceClass = activityReognitionServiceClass;
		
    	// Without this permission no client is built, so mApiClient and mContext stay null and
    	// removeActivityUpdates does nothing.
    	int err = ctx.checkCallingOrSelfPermission("com.google.android.gms.permission.ACTIVITY_RECOGNITION");
    	if (err == PackageManager.PERMISSION_GRANTED)
    	{
    		mApiClient = new GoogleApiClient.Builder(ctx).addApi(ActivityRecognition.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
    		this.mContext = ctx;
    		this.mInterval = interval;

    		if (isGoogleServicesAvailable)
    		{
        		mApiClient.connect();
    		}
    	}
	}
	
	public void onConnectionFailed(ConnectionResult connectionResult) 
	{
		int errCode = connectionResult.getErrorCode();
		GooglePlayServicesUtil.getErrorString(errCode);
		
		// A retry happens only while mTryReconnect is true, and clearing it first limits recovery
		// to one attempt; other error codes are never retried.
		if (mTryReconnect)
		{
			// to try connect only once
			this.mTryReconnect = false;
			
			// try to recover if possible
			if (errCode == ConnectionResult.INTERNAL_ERROR ||
				errCode == ConnectionResult.NETWORK_ERROR  ||
				errCode == ConnectionResult.DEVELOPER_ERROR)
			{
				mApiClient.connect();	
			}
		}
	}

	public void onConnected(Bundle connectionHint)
	{
		requestActivityUpdates();
	}

	public void onConnectionSuspended(int cause)
	{
		// left unhandled
	}

	private void requestActivityUpdates()
	{
		Intent intent = new Intent(mContext, mActivityRecognitionServiceClass);
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent for the same
		// service class on repeated connects instead of a new one.
		mCallbackIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);		
		ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(mApiClient, mInterval, mCallbackIntent);
	}	
	
	public void removeActivityUpdates() 
	{
		synchronized (this)
		{
			// Remove intended callback		
			if (mApiClient != null && mApiClient.isConnected() && mCallbackIntent != null)
			{
				ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(mApiClient, mCallbackIntent);
				mCallbackIntent.cancel();			
			}
		}
	}
}
