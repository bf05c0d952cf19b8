/*
 * Keeps the current location fix with its accuracy, source, time, bearing and speed, takes new
 * fixes through SetLocation, and keeps a set of observers that can be added or removed.
 */
package com.bratenor.types.loc;

import com.bratenor.lang.WfUnknownItf;

public interface WfLocationMgrItf extends WfUnknownItf
{
	public double GetLatitude();
	public double GetLongitude();
	public int GetAccuracyMeters();
	public long GetLocationLocalTime(); // Application local GMT
	public TLocationSource GetSource();
	public float GetBearing();
	public float GetSpeed();
	public boolean HasFreshLocation( long max_age );
	
	/**
	 * Declared to throw IllegalArgumentException, so implementations may reject values instead of
	 * storing them.
	 */
	public void SetLocation(double latitude, double longitude, int accuracy_meters, TLocationSource source, boolean fresh, float bearing, float speed) throws IllegalArgumentException;
	
	public void AddObserver(WfLocationMgrObserverItf observer );
	public void RemoveObserver(WfLocationMgrObserverItf observer );
}
