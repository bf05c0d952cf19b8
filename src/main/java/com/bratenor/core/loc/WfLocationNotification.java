/*
 * Holds a copy of every field of one location report, taken at the moment the report was stored.
 * The manager builds it inside its lock and delivers it later, outside the lock. TellObserver
 * forwards all eight values, unchanged and in their stored order, to the observer's
 * LocationMgr_OnLocationReportReceived callback. Nothing in the class changes the fields after
 * construction.
 */
package com.bratenor.core.loc;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.loc.TLocationSource;
import com.bratenor.types.loc.WfLocationMgrObserverItf;

/**
 * A pending notification to be released to the observer. This class is used to
 * collect notifications from other threads.
 */
public class WfLocationNotification implements WfUnknownItf
{

	/**
	 * Local time at which the manager stored the report. It is passed to observers as the first
	 * callback argument.
	 */
	private long mTimestamp;
	private double mLatitude = 0.0;
	private double mLongitude = 0.0;
	private int mAccuracyMeters = -1;
	private TLocationSource mSource = TLocationSource.LSC_GPS;
	private boolean mSpeedAvailable = false;
	private float mSpeed;
	private float mBearing;


	/*************** Public Methods **************/
	public static WfLocationNotification Create(long timestamp, double latitude, double longitude, int accuracyMeters, 
						TLocationSource source, boolean speedAvailable, float speed, float bearing) 
	{
		WfLocationNotification self = 
				new WfLocationNotification(timestamp, latitude, longitude, accuracyMeters, source, speedAvailable, speed, bearing);
		
		return(self);
	}

	/**
	 * Can be called once per observer for the same notification, because it only reads the fields.
	 */
	public void TellObserver(WfLocationMgrObserverItf observer) 
	{
		observer.LocationMgr_OnLocationReportReceived(mTimestamp, mLatitude, mLongitude, mAccuracyMeters, mSource, 
				mSpeedAvailable, mSpeed, mBearing);
	}
	
	/*************** Private Methods **************/	
	private WfLocationNotification(long timestamp, double latitude, double longitude, int accuracyMeters,
			TLocationSource source, boolean speedAvailable, float speed, float bearing) 
	{
		mTimestamp = timestamp;
		mLatitude = latitude;
		mLongitude = longitude;
		mAccuracyMeters = accuracyMeters;
		mSource = source;
		mSpeedAvailable = speedAvailable;
		mSpeed = speed;
		mBearing = bearing;
	}
	

}
