/*
 * Adapts the Google Play services fused location API to the location-client interface. The
 * constructor builds a GoogleApiClient that reports connection events back to this object, fixes a
 * default request, and starts connecting only when Play services report themselves available. The
 * request, last-location and removal calls act only while the client is connected. When it is not,
 * the request and last-location calls just start another connect attempt, so callers must call
 * again later. Fused updates arrive in onLocationChanged and are passed on to the one platform
 * listener given to the last request that ran while connected.
 */
package com.bratenor.infra.os.factories;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.bratenor.gms.old.WeFiLocationClientItf;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

public class WeFiLocationClient implements  LocationListener, 
	  GoogleApiClient.ConnectionCallbacks,
      GoogleApiClient.OnConnectionFailedListener, WeFiLocationClientItf
{
	private GoogleApiClient 				mGoogleApiClient;
    private LocationRequest					m_locationReq;
    private Context 						m_context;
    /**
     * Holds only one listener; a later successful request replaces it.
     */
    private android.location.LocationListener	m_locactionListener;
    /**
     * Lets only the first connection failure retry; it is cleared on that failure and nothing here
     * sets it back to true.
     */
    private boolean							m_tryReconnect = true;


    private static final String TAG	="GoogleLocationService"; 
    protected static final LoggerWrapper LOG = LoggerWrapper
			.getLogger( LogSection.Location );
    
    public WeFiLocationClient( Context context )
    {
        	// Building the client does not connect it; connectIfPosible below does that after the
        	// request exists.
        	mGoogleApiClient = new GoogleApiClient.Builder(context)
        		.addConnectionCallbacks(this)
        		.addOnConnectionFailedListener(this)
        		.addApi(LocationServices.API)
        		.build();
        	m_context = context;
        	// The request is set before connecting because every update request passes
        	// m_locationReq.
        	setDefaultLocationRequest();
        	connectIfPosible();
    }
        
    private void connectIfPosible()
    {
    	if( isServiceAvailable() )
    		mGoogleApiClient.connect();				
    }

    private void setDefaultLocationRequest()
    {
		m_locationReq 	= LocationRequest.create();
		m_locationReq.setPriority( LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY );
        // Interval values are in milliseconds: an update about every 75 ms, and none faster than
        // 50 ms.
        m_locationReq.setInterval( 75 );
        m_locationReq.setFastestInterval( 50 );
    }

    
    @Override
	public void onConnectionFailed(ConnectionResult connectionResult) 
	{		
 		// Example: a first failure with NETWORK_ERROR logs and reconnects, and a second failure of
 		// any kind only logs. A first failure with any other code clears the flag with no log and
 		// no retry.
 		int errCode	= connectionResult.getErrorCode();
		String errString = GooglePlayServicesUtil.getErrorString(errCode);
   		if( m_tryReconnect)
  		{
  			m_tryReconnect = false; 
  			// retry once on errors that may be transient
  	   		if(( errCode == ConnectionResult.INTERNAL_ERROR) ||
  	  	    		( errCode == ConnectionResult.NETWORK_ERROR) ||
  	  	    		( errCode == ConnectionResult.DEVELOPER_ERROR))

  	   		{
  	   			LOG.d( "GoogleLocationService: connction failed, errString= " + errString
  	   					+ " trying to connect one more time." ); 
  				mGoogleApiClient.connect();	 	   			
  	   		}
  		}
  		else
  		{
  			LOG.d( "GoogleLocationService: connction failed, errString= " + errString ); 
  		}
   	}


	@Override
	public void onConnected(Bundle connectionHint) 
	{
		LOG.d( "GoogleLocationService: connected" ); 
	}


	@Override
	public void onLocationChanged(Location loc) 
	{
		// Null until a listener request has run while connected; updates are then dropped.
		if( m_locactionListener != null )
		{
		 m_locactionListener.onLocationChanged( loc );
		}
	}
    private boolean isServiceAvailable()
    {
    	// Any result other than SUCCESS is logged as text and blocks the connect attempt.
    	int resCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(m_context);
    	if( resCode != ConnectionResult.SUCCESS )
    	{
       		String res = GooglePlayServicesUtil.getErrorString(resCode);
      		LOG.d( "GoogleLocationService: not available, errorString= " + res ); 
       		return false;
    	}    	
    	return true;
   	}


	@Override
	public boolean isEnabled() 
	{
		return mGoogleApiClient.isConnected();
	}


	@Override
	public Location getLastLocation() 
	{
		// Null when disconnected, with a connect started as a side effect; when connected,
		// whatever the fused API returns, which can also be null.
		Location loc = null;
		if( mGoogleApiClient.isConnected() )
		{
		 loc = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		}
		else
		{
   			connectIfPosible();				
		}
		return loc;
	}


	@Override
	public void requestLocationUpdates( android.location.LocationListener lctnLstnr,
			Looper looper) 
	{
		// The listener is stored only when the request is actually made, so a call made while
		// disconnected leaves the earlier listener in place.
		if( mGoogleApiClient.isConnected() )
		{
		m_locactionListener = lctnLstnr;
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
				m_locationReq, this, looper);		
		}
		else
		{
   			connectIfPosible();
		}
	}


	@Override
	public void requestLocationUpdates( android.location.LocationListener listener) 
	{
		if( mGoogleApiClient.isConnected() )
		{
		m_locactionListener = listener;
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
				m_locationReq, this);		
		}
		else
		{
			connectIfPosible();				
		}
	}


	@Override
	public void removeUpdates() 
	{
		if( mGoogleApiClient.isConnected() )
		{
		// Stops the fused updates sent to this object; when disconnected nothing happens and no
		// connect is attempted.
		LocationServices.FusedLocationApi.removeLocationUpdates(
				mGoogleApiClient, this);
		}
	}


	@Override
	public void removeUpdates(PendingIntent intent) 
	{
		if( mGoogleApiClient.isConnected() )
		{
		LocationServices.FusedLocationApi.removeLocationUpdates(
				mGoogleApiClient, intent );
		}
	}


	@Override
	public void requestLocationUpdates(PendingIntent intent) 
	{
		if( mGoogleApiClient.isConnected() )
		{
		LocationServices.FusedLocationApi.requestLocationUpdates(
				mGoogleApiClient, m_locationReq, intent);
		}
		else
		{
			connectIfPosible();				
		}
	}


	@Override
	public void onConnectionSuspended(int causeCode) 
	{
		// Codes other than the two known causes are logged as UNKNOWN.
		String cause = "UNKNOWN";
		switch( causeCode ) 
		{
		case  GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED:
			cause = "SERVICE_DISCONNECTED";
			break;
		case  GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST:
			cause = "NETWORK_LOST";
			break;
		}
		LOG.d( "GoogleLocationService: ConnectionSuspended, err=", cause   ); 		
	}
}
