/*
 * Wraps a Google Play services fused location client behind WeFiLocationClientItf. The constructor
 * builds the client, sets a balanced-power request, and connects only if Play services report
 * success. Every request method acts only while connected; otherwise it starts a connect attempt
 * and drops the request, so callers must repeat it later. Fused updates arrive in
 * onLocationChanged and are passed on to the last platform listener given, because the fused and
 * platform listener types differ.
 */
package com.bratenor.gms.old;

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

public class WeFiLocationClientOld  implements
		LocationListener,
        	GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, WeFiLocationClientItf
{
	private final static String tag = "GoogleLocationService";
	
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Only the most recent listener is kept: each listener request replaces it, and removeUpdates
	 * does not clear it.
	 */
	private android.location.LocationListener m_locactionListener;
	private Context 						  m_context;
	private LocationRequest 				  m_locationReq;
	/**
	 * Starts true, so a failed connection gets exactly one retry.
	 */
	private boolean 						  m_tryReconnect = true;
	
	public WeFiLocationClientOld (Context context)
	{
		mGoogleApiClient = new GoogleApiClient.Builder(context)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.addApi(LocationServices.API)
			.build();
				
		this.m_context = context;

		setDefaultLocationRequest();
		connectIfPosible();
	}	
	
	private void connectIfPosible()
	{
		if (isServiceAvailable())
			mGoogleApiClient.connect();
	}
	
	private void setDefaultLocationRequest()
	{
		m_locationReq = LocationRequest.create();
		m_locationReq.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		// LocationRequest intervals are in milliseconds: updates are wanted every 75 ms and
		// accepted as often as every 50 ms.
		m_locationReq.setInterval(75);
		m_locationReq.setFastestInterval(50);
	}
	
	@Override
    public void onConnectionFailed(ConnectionResult connectionResult) 
	{
		int errCode = connectionResult.getErrorCode();
		GooglePlayServicesUtil.getErrorString(errCode); 		

		// Clearing the flag before retrying caps recovery at one attempt for the client's
		// lifetime; only internal, network and developer errors are retried.
		if (m_tryReconnect)
		{			
			// to try connect only once
			this.m_tryReconnect = false;
			

			// try to recover if possible
			if (errCode == ConnectionResult.INTERNAL_ERROR ||
				errCode == ConnectionResult.NETWORK_ERROR  ||
				errCode == ConnectionResult.DEVELOPER_ERROR)
			{
				mGoogleApiClient.connect();
			}
		}
    }	
	
	/**
	 * Nothing resumes here, so requests dropped while disconnected stay dropped until the caller
	 * asks again.
	 */
	@Override
	public void onConnected(Bundle connectionHint) 
	{
	}
	
	@Override
	public void onLocationChanged(Location loc) 
	{
		if (m_locactionListener != null)
		{
			m_locactionListener.onLocationChanged(loc);
		}
	}
	
	private boolean isServiceAvailable()
	{
		int resCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(m_context);
		boolean available = false;
		
        if (resCode == ConnectionResult.SUCCESS) 
		{        
        	available = true;
        } 
        else 
        {    
			GooglePlayServicesUtil.getErrorString(resCode);
        }  	
        
        return available;
	}

	@Override
	public boolean isEnabled()
	{
		return mGoogleApiClient.isConnected();
	}

	@Override
	public Location getLastLocation()
	{
		// Returns null while disconnected, after starting a connection attempt so a later call may
		// succeed.
		Location lastLocation = null;
		
		if (mGoogleApiClient.isConnected())
		{
			lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		}
		else
		{
			connectIfPosible();
		}
			
		return lastLocation;
	}

	@Override
	public void requestLocationUpdates(android.location.LocationListener lctnLstnr, Looper looper) 
	{
		if (mGoogleApiClient.isConnected())
		{
			m_locactionListener = lctnLstnr;
			
			// Registers this object, not the caller's listener, with the fused API;
			// onLocationChanged then relays each fix, delivered on the given looper.
			LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, m_locationReq, this, looper);			
		}
		else
		{
			connectIfPosible();
		}
	}

	@Override
	public void requestLocationUpdates(android.location.LocationListener listener) 
	{
		if (mGoogleApiClient.isConnected())
		{
			m_locactionListener = listener;
			
			LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, m_locationReq, this);
		}   
		else
		{
			connectIfPosible();
		}
	}
	
	@Override
	public void removeUpdates() 
	{
		if (mGoogleApiClient.isConnected())
		{
			// Unregisters this object, which stops the relay for both listener-based requests;
			// PendingIntent requests need removeUpdates(intent) instead.
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
		}   
	}

	@Override
	public void removeUpdates(final PendingIntent intent) 
	{
		if (mGoogleApiClient.isConnected())
		{
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, intent);
		}
	}

	@Override
	public void requestLocationUpdates(PendingIntent intent)
	{
		if (mGoogleApiClient.isConnected())
		{
			LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, m_locationReq, intent);
		}   
		else
		{
			connectIfPosible();
		}
		
	}

	@Override
	public void onConnectionSuspended(int cause)
	{
		// Both suspension causes fall through with no action taken.
		switch (cause)
		{
		case CAUSE_SERVICE_DISCONNECTED       :
			break;
		case CAUSE_NETWORK_LOST               :
			break;
		}
	}		
}
