/*
 * Connects to Google Play services' activity recognition API and asks it to deliver detected
 * activities to ActivityRecognitionService at a fixed interval. The constructor builds the client
 * only when the activity recognition permission is granted, and it connects only if Google
 * services are available. Once the client connects, onConnected registers a pending intent for the
 * service. Connection failures are logged. removeActivityUpdates unregisters and cancels that
 * pending intent while the client is connected.
 */
package com.bratenor.infra.motion;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.bratenor.gms.old.WeFiActivityRecognizerItf;
import com.bratenor.infra.Global;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

public class WeFiActivityRecognizer implements WeFiActivityRecognizerItf {
        /**
         * Detection interval handed to requestActivityUpdates, which takes it in milliseconds.
         */
        private int mInterval;
        private GoogleApiClient mApiClient;
        /**
         * Set in requestActivityUpdates and kept so removeActivityUpdates can unregister the same
         * callback.
         */
        private PendingIntent mCallbackIntent;
        private Context mContext;
        private boolean mTryReconnect;
        private final static String tag = "GoogleActivityRecService";
    	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Location);  

        public WeFiActivityRecognizer(Context ctx, int interval) {
        	// Without this permission every field stays unset, so the client is null and
        	// removeActivityUpdates does nothing.
        	int res = ctx.checkCallingOrSelfPermission("com.google.android.gms.permission.ACTIVITY_RECOGNITION");
        	if  (res == PackageManager.PERMISSION_GRANTED) {
	        	mApiClient = new GoogleApiClient.Builder(ctx)
                        .addApi(ActivityRecognition.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
        		mContext = ctx;    
	        	mInterval = interval;
	        	if (Global.isGoogleServiceAvailable(mContext)) {
		        	mApiClient.connect();
		        	LOG.d(tag + ": trying to connect to service");
	        	}
        	}
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
        	int errCode = connectionResult.getErrorCode();
        	String errString = GooglePlayServicesUtil.getErrorString(errCode);
        	// The flag is cleared before reconnecting, so at most one retry follows each time it
        	// is set, and only internal, network or developer errors qualify.
        	if (mTryReconnect) {
        		mTryReconnect = false;
	        	if (errCode == ConnectionResult.INTERNAL_ERROR || errCode == ConnectionResult.NETWORK_ERROR || errCode == ConnectionResult.DEVELOPER_ERROR) {
	        		LOG.d(tag + ": connction failed, errString= " + errString + " trying to connect one more time.");
	        		mApiClient.connect();
	        	}
        	}
        	else
        	{
        		LOG.d(tag + ": connction failed, errString= " + errString);
        	}
        }

        @Override
        public void onConnected(Bundle bundle) {
        	LOG.d(tag + ": connected");
        	requestActivityUpdates();
        }

        @Override
        public void onConnectionSuspended(int cause) {
        	LOG.d (tag + ": suspended");
        }

        private void requestActivityUpdates() {
                Intent intent = new Intent(mContext, ActivityRecognitionService.class);
                // Request code 0 with FLAG_UPDATE_CURRENT matches any existing pending intent for
                // this service and updates it instead of adding a second one.
                mCallbackIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(mApiClient, mInterval, mCallbackIntent);
            	LOG.d(tag + ": requestActivityUpdates called");
        }

        @Override
        public void removeActivityUpdates()
        {
        	synchronized (this)
        	{
	        	// Before onConnected has run, or after the client disconnects, this check fails
	        	// and nothing is unregistered.
	        	if (mApiClient != null && mApiClient.isConnected() && mCallbackIntent != null) {
	                ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(mApiClient, mCallbackIntent);
	                mCallbackIntent.cancel();
	            }
        	}
        }
}
