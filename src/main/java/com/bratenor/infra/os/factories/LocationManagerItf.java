/*
 * Declares location-service calls whose names and parameters match
 * android.location.LocationManager. They cover provider lookup, listeners for GPS status and NMEA
 * data, location update requests, proximity alerts, test providers and the last known location,
 * all behind an interface type.
 */
package com.bratenor.infra.os.factories;

import android.app.PendingIntent;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

public interface LocationManagerItf {
	List<String>   getAllProviders ();
	List<String>   getProviders (boolean enabledOnly);
	String         getBestProvider ( Criteria criteria,  boolean enabledOnly);
	List<String>   getProviders ( Criteria criteria,  boolean enabledOnly);
	LocationProvider        getProvider ( String name);
	 boolean  addGpsStatusListener ( GpsStatus.Listener listener);
	 void     removeGpsStatusListener ( GpsStatus.Listener listener);
	 boolean  addNmeaListener ( GpsStatus.NmeaListener listener);
	 void     removeNmeaListener ( GpsStatus.NmeaListener listener);
	 /**
	  * Updates can be requested with a listener, with a listener plus the Looper to deliver on, or
	  * with a PendingIntent; each overload has a matching removeUpdates form.
	  */
	 void 		requestLocationUpdates ( String provider, long minTime, float minDistance, LocationListener listener);
	 void     requestLocationUpdates ( String provider,  long minTime,  float minDistance,  LocationListener listener,  Looper looper);
	 void     requestLocationUpdates ( String provider,  long minTime,  float minDistance,  PendingIntent intent);
	 /**
	  * Both removeUpdates overloads also take a provider name next to the listener or intent.
	  */
	 void     removeUpdates ( LocationListener listener,  String provider);
	 void     removeUpdates ( PendingIntent intent,  String provider);
	 void     addProximityAlert ( double latitude, double longitude, float radius, long expiration,  PendingIntent intent);
	 void     removeProximityAlert ( PendingIntent intent);
	 boolean    sendExtraCommand ( String  provider,  String command,  Bundle extras);
	 /**
	  * Takes an existing GpsStatus object as its argument and returns a GpsStatus.
	  */
	 GpsStatus    getGpsStatus ( GpsStatus status);
	 /**
	  * Registers a test provider from capability flags plus power requirement and accuracy values;
	  * the calls below set or clear its location, enabled flag and status by provider name.
	  */
	 void addTestProvider ( String name, boolean requiresNetwork, boolean requiresSatellite, 			
						  boolean requiresCell, boolean hasMonetaryCost, boolean supportsAltitude, 			
						  boolean supportsSpeed, boolean supportsBearing, int powerRequirement, 			
						  int accuracy);
	 void   removeTestProvider ( String provider);
	 void   setTestProviderLocation ( String provider, Location loc);
	 void   clearTestProviderLocation ( String provider);
	 void   setTestProviderEnabled ( String provider, boolean enabled);
	 void   clearTestProviderEnabled ( String provider);
	 void   setTestProviderStatus ( String provider, int status,  Bundle extras,  long updateTime);
	 void   clearTestProviderStatus ( String provider);
	 Location    getLastKnownLocation ( String provider);
	 boolean isProviderEnabled ( String provider);
}
