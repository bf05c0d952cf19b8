/*
 * Wraps the platform LocationManager and adds a pseudo provider, "google_api", that is served by a
 * Play services location client. The constructor picks the newer or older client class from the
 * linked library's version code, and falls back to the other class when the first one fails to
 * link. Methods that take a provider name compare it with the pseudo name, ignoring case, and
 * route the call to the client or to the platform. The remaining methods go straight to the
 * platform manager. For the pseudo provider, minTime and minDistance are ignored, and the client's
 * own fixed request is used instead.
 */
package com.bratenor.infra.os.factories;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.bratenor.gms.old.WeFiLocationClientItf;
import com.bratenor.gms.old.WeFiLocationClientOld;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

import java.util.List;

public class WeFiLocationMgr implements LocationManagerItf
{
	private LocationManager m_locMgr;
	private WeFiLocationClientItf m_locService;	
	/**
	 * Matched ignoring case, so "GOOGLE_API" is also routed to the client.
	 */
	private static final String GOOGLE_API = "google_api";
	
	protected static final LoggerWrapper LOG = LoggerWrapper
			.getLogger( LogSection.WiFi );

	public WeFiLocationMgr ( Context ctx ) 
	{
		try
		{
			m_locMgr = (LocationManager) ctx.getSystemService( Context.LOCATION_SERVICE );
			// A library constant fixed when the app is built, not read from the device.
			int serviveCode = GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE;
			// pick the client matching the Play Services library, falling back to the other one
			if( serviveCode >= 8115000 )
			{
				try
				{
					m_locService = new WeFiLocationClient( ctx );
					LOG.d( "WeFiLocation - GooglePlayServices version desicion - Using new version, code="  , serviveCode );
				}
				catch( IncompatibleClassChangeError err )
				{
					m_locService = new WeFiLocationClientOld( ctx );
					LOG.d( "WeFiLocation - GooglePlayServices version desicion - Using old version, code="  , serviveCode );					
				}
			}
			else
			{
				try
				{
					m_locService = new WeFiLocationClientOld( ctx );
					LOG.d( "WeFiLocation - GooglePlayServices version desicion - Using old version, code="  , serviveCode );				
				}
				catch( IncompatibleClassChangeError err )
				{
					m_locService = new WeFiLocationClient( ctx );
					LOG.d( "WeFiLocation - GooglePlayServices version desicion - Using new version, code="  , serviveCode );					
				}
			}
		}
		catch( Throwable err )
		{
			LOG.ex( err );
		}
	}
	 
	public boolean addGpsStatusListener(GpsStatus.Listener listener) 
	{
		return m_locMgr.addGpsStatusListener( listener );
	}

	public boolean addNmeaListener(GpsStatus.NmeaListener listener) 
	{
		return m_locMgr.addNmeaListener( listener );
	}

	public void addProximityAlert(double latitude, double longitude,
			float radius, long expiration, PendingIntent intent) 
	{
		m_locMgr.addProximityAlert( latitude,  longitude,
				radius,  expiration,  intent);		
	}

	public void addTestProvider(String name, boolean requiresNetwork,
			boolean requiresSatellite, boolean requiresCell,
			boolean hasMonetaryCost, boolean supportsAltitude,
			boolean supportsSpeed, boolean supportsBearing, int powerRequirement,
			int accuracy) 
	{
		m_locMgr.addTestProvider( name,  requiresNetwork,
				 requiresSatellite,  requiresCell,
				 hasMonetaryCost,  supportsAltitude,
				 supportsSpeed,  supportsBearing,  powerRequirement,
				 accuracy);		
	}

	public void clearTestProviderEnabled(String provider) 
	{
		m_locMgr.clearTestProviderEnabled( provider );		
	}

	public void clearTestProviderLocation(String provider) 
	{
		m_locMgr.clearTestProviderLocation( provider );		
	}

	public void clearTestProviderStatus(String provider) 
	{
		m_locMgr.clearTestProviderStatus( provider );
	}

	public List<String> getAllProviders() 
	{
		List<String> providers = m_locMgr.getAllProviders();
		// The pseudo name is always appended, whether or not the client is connected.
		providers.add( GOOGLE_API );
		return providers;
	}

	public String getBestProvider(Criteria criteria, boolean enabledOnly) 
	{
		return m_locMgr.getBestProvider( criteria,  enabledOnly);
	}

	public GpsStatus getGpsStatus(GpsStatus status) 
	{
		return m_locMgr.getGpsStatus( status );
	}

	public Location getLastKnownLocation(String provider) 
	{
		Location loc = null;
		// Example: "Google_Api" goes to the client, which returns null while disconnected and
		// starts a connect.
		if( provider.equalsIgnoreCase( GOOGLE_API ) )
		{
			loc = m_locService.getLastLocation();
		}
		else
		{
			loc = m_locMgr.getLastKnownLocation( provider );
		}
		return loc;
	}

	public LocationProvider getProvider(String name) 
	{
		if( name.equalsIgnoreCase( GOOGLE_API ) )
		{
			// No platform LocationProvider object exists for the pseudo provider, so callers get
			// null.
			return null;
		}
		return m_locMgr.getProvider( name );
	}

	/**
	 * With enabledOnly the pseudo provider is listed only when connected. Without it, it is always
	 * listed, as in getAllProviders.
	 */
	public List<String> getProviders(boolean enabledOnly) 
	{
		List<String> providers = m_locMgr.getProviders( enabledOnly );
		// The client counts as enabled only while it is connected. Example: with enabledOnly true
		// and the client disconnected, only the platform's enabled providers are returned.
		boolean serviceEnabled = m_locService.isEnabled();
		if( enabledOnly )
		{
			if( serviceEnabled )
			{
				providers.add( GOOGLE_API );
			}
		}
		else
		{
			providers.add( GOOGLE_API );
		}
		return providers;
	}

	public List<String> getProviders(Criteria criteria, boolean enabledOnly) 
	{
		// Criteria-based lookups never include the pseudo provider.
		return m_locMgr.getProviders( criteria,  enabledOnly);
	}

	public boolean isProviderEnabled(String provider) 
	{
		boolean enabled;
		if( provider.equalsIgnoreCase( GOOGLE_API ) )
		{
			enabled = m_locService.isEnabled();
		}
		else	
		{
			enabled = m_locMgr.isProviderEnabled( provider );
		}
		return enabled;
	}

	public void removeGpsStatusListener(GpsStatus.Listener listener) 
	{
		m_locMgr.removeGpsStatusListener( listener );	
	}

	public void removeNmeaListener(GpsStatus.NmeaListener listener) 
	{
		m_locMgr.removeNmeaListener( listener );		
	}

	public void removeProximityAlert(PendingIntent intent) 
	{
		m_locMgr.removeProximityAlert( intent );		
	}

	public void removeTestProvider(String provider) 
	{
		m_locMgr.removeTestProvider( provider );		
	}

	public void removeUpdates(PendingIntent intent,String provider) 
	{
		if( provider.equalsIgnoreCase( GOOGLE_API ))
		{
			m_locService.removeUpdates( intent );
		}
		else
		{
			m_locMgr.removeUpdates( intent );
		}
	}

	public void removeUpdates(LocationListener listener,String provider) 
	{
		if( provider.equalsIgnoreCase( GOOGLE_API ))
		{
			// The listener argument is not used for the pseudo provider; the client removes every
			// update it registered for itself.
			m_locService.removeUpdates();
		}
		else
		{
			m_locMgr.removeUpdates( listener );
		}
	}

	public void requestLocationUpdates( String provider ,long minTime,
			float minDistance, LocationListener listener) 
	{
		if( provider.equalsIgnoreCase( GOOGLE_API ))
		{
			// minTime and minDistance are dropped here; the client's fixed interval applies.
			m_locService.requestLocationUpdates( listener );
		}
		else
		{
			m_locMgr.requestLocationUpdates( provider ,  minTime,
					 minDistance,  listener);		
		}
	}

	public void requestLocationUpdates(String provider, long minTime,
			float minDistance, LocationListener listener, Looper looper)
	{
		if( provider.equalsIgnoreCase( GOOGLE_API ))
		{
			m_locService.requestLocationUpdates( listener, looper );
		}
		else
		{
			m_locMgr.requestLocationUpdates(  provider,  minTime,
					 minDistance,  listener,  looper);		
		}
	}

	public void requestLocationUpdates(String provider, long minTime,
			float minDistance, PendingIntent intent) 
	{
		if( provider.equalsIgnoreCase( GOOGLE_API ))
		{
			// Like the listener forms, this only registers when the client is connected; otherwise
			// it starts a connect.
			m_locService.requestLocationUpdates( intent );
		}
		else
		{
			m_locMgr.requestLocationUpdates(  provider,  minTime,
					 minDistance,  intent);		
		}
	}

	public boolean sendExtraCommand(String provider, String command, Bundle extras) 
	{
		return m_locMgr.sendExtraCommand( provider,  command, extras);
	}

	public void setTestProviderEnabled(String provider, boolean enabled) 
	{
		m_locMgr.setTestProviderEnabled( provider,  enabled);		
	}

	public void setTestProviderLocation(String provider, Location loc) 
	{
		m_locMgr.setTestProviderLocation( provider,  loc);		
	}

	public void setTestProviderStatus(String provider, int status,
			Bundle extras, long updateTime)
	{
		m_locMgr.setTestProviderStatus( provider,  status,  extras,  updateTime);		
	}

}
