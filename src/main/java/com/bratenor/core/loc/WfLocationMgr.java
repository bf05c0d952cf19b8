/*
 * Keeps the most recent location fix, checks it against a freshness window, and delivers each fix
 * to registered observers. SetLocation validates the coordinates, then stores them and queues a
 * WfLocationNotification under this object's lock. After releasing the lock it calls
 * NotifyObservers, which empties the queue into a snapshot of the observer list. When a poll
 * source is supplied, the gap between the poll clock and local time is recorded at each report.
 * HasFreshLocation uses that gap to recompute the report time once the local age has passed the
 * limit. Instances must come from Create, because Construct allocates both lists.
 */
package com.bratenor.core.loc;

import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.loc.TLocationSource;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.types.loc.WfLocationPollItf;

import java.util.ArrayList;

public class WfLocationMgr implements WfLocationMgrItf
{
	static final String module = "WfLocationMgr";
	private WfLocationPollItf mLocationPoll;
	private TLocationSource mLocationSource = TLocationSource.LSC_GPS;
	private double mLatitude = 0.0;
	private double mLongitude = 0.0;
	private int mAccuracyMeters = -1; // Negative means no accuracy
	private long mReportTime = 0; // Local time
	private boolean mHasLocation = false;
	private boolean mHasSpeed = false;
	private float mSpeed = -1f; // Negative means no speed
	private float mBearing;

	private ArrayList<WfLocationMgrObserverItf> mObserverList;
	private ArrayList<WfLocationNotification> mNotifList;
	/**
	 * Poll clock minus local clock, captured at the last SetLocation that had a poll source. It
	 * stays 0 until such a call happens.
	 */
	private long mPollTimeMinusLocalTime;

	/*************** Public Methods **************/
	public static WfLocationMgr Create(WfLocationPollItf locationPoll)
	{
		WfLocationMgr self = new WfLocationMgr(locationPoll);
		// Construct must run before any other call, because AddObserver, AddNotification and the
		// other list users read these lists without a null check.
		self.Construct();
		
		return self;
	}

	/*************** WfLocationMgrItf *********************/
	/**
	 * Add observer (same observer cannot be added twice)
	 */
	@Override
	public void AddObserver(WfLocationMgrObserverItf observer) 
	{
		synchronized (this)
		{
			int size = mObserverList.size();
			for (int i=0; i<size; ++i)
			{
				WfLocationMgrObserverItf fromList = mObserverList.get(i);
				// Matching is by reference identity, not equals. A duplicate produces a developer
				// crash report and is not added, so each observer appears in the list at most
				// once.
				if (fromList == observer)
				{
					WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER,"Same Location Manager observer added twice",null,"");
	
					return;
				}
			}
	
			mObserverList.add(observer);
		}
	}

	/**
	 * Remove observer (no action if not present)
	 */
	@Override
	public void RemoveObserver(WfLocationMgrObserverItf observer) 
	{
		synchronized (this)
		{
			int size = mObserverList.size();
			// Scans from the last index down and stops at the first match. Because AddObserver
			// refuses duplicates, at most one entry can match. An observer that is not present
			// leaves the list unchanged.
			while (size > 0)
			{
				--size;
				WfLocationMgrObserverItf fromList = mObserverList.get(size);
				if (fromList == observer)
				{
					// Found: remove
					mObserverList.remove(size);
					
					return;
				}
			}
		}
	}

	@Override
	public void SetLocation(double latitude, double longitude, int accuracyMeters,
			TLocationSource locationSource, boolean speedAvailable, float speed, float bearing) 
			throws IllegalArgumentException
	{
		if (WfLog.mLevel >= 4)
		WfLog.Debug(module,
				"Got location report: "+
				latitude + "," + longitude +
				",accuracy=" + accuracyMeters +	",source=" + locationSource +
				",speed=" + speedAvailable + "," + speed + "/" + bearing);

		// Throws in error
		WfCoordinates.VerifyValidityOrThrow(latitude, longitude);

		// if throws here - never gets here
		if (WfLog.mLevel >= 4)
		WfLog.Debug(module, "Coordinate make sense");

		// Synchronize poll and local times
		long localTime = LocalTime();
		// The clock offset is refreshed here, before the lock is taken, and only when a poll
		// source exists. Without a poll source the previous offset is kept.
		if (mLocationPoll!=null)
		{
			long pollTime = mLocationPoll.GetLocationTime();
			mPollTimeMinusLocalTime = pollTime - localTime;
		}
		
		// The fields are stored and the notification is queued inside one lock. This way the
		// queued snapshot always matches the values the getters expose at that moment.
		synchronized (this)
		{
			// Store values
			mLatitude = latitude;
			mLongitude = longitude;
			mAccuracyMeters = accuracyMeters;
			mLocationSource = locationSource;
			mHasLocation = true;
			mHasSpeed = speedAvailable;
			mSpeed = speed;
			mBearing = bearing;
	
			// TODO: get notified by location poll
			// Use current local time as report time
			mReportTime = localTime;
	
			// Notify
			WfLocationNotification notif = WfLocationNotification.Create(mReportTime, mLatitude, mLongitude, 
										mAccuracyMeters, mLocationSource, mHasSpeed, mSpeed, mBearing);
			AddNotification(notif);
		}

		// Runs after the lock is released, so observer callbacks do not execute while this
		// object's monitor is held.
		NotifyObservers();
	}

	@Override
	public boolean HasFreshLocation(long freshMillis) 
	{
		// Get current local time
		boolean ret = false;
		// Returns false when no location has ever been set. If the local age is within freshMillis
		// it returns true without consulting the poll source.
		long now = LocalTime();
		synchronized (this)
		{
			// If no location - return false
			if (mHasLocation == false)
			{
				return(ret);
			}

			// If still within time limit - valid
			if (now - mReportTime <= freshMillis)
			{
				return(true);
			}

			// If no location poll - no re-synchronization - ret=false
			if (mLocationPoll==null)
			{
				return(ret);
			}
		}

		// Synchronize poll and local times
		// Get current report time
		long pollTime = mLocationPoll.GetLocationTime();
		// The report time is recomputed from the poll source's current time minus the stored
		// offset. Example: at SetLocation local=1000 and poll=5000, so the offset is 4000. Later
		// the poll reports 7000, which gives mReportTime=3000. With now=3500 and freshMillis=1000,
		// the age is 500, so the method returns true. Note that this also overwrites the value
		// that GetLocationLocalTime returns.
		synchronized (this)
		{
			// Keep synchronized: mReportTime,mPollTimeMinusLocalTime
			mReportTime = pollTime - mPollTimeMinusLocalTime;
	
			// Verify again
			if (now - mReportTime <= freshMillis)
			{
				ret = true;
			}
		}
		
		return(ret);
	}

	@Override
	public double GetLatitude() {return(mLatitude);}

	@Override
	public double GetLongitude() {return(mLongitude);}

	@Override
	public int GetAccuracyMeters() {return(mAccuracyMeters);}

	@Override
	public TLocationSource GetSource() {return(mLocationSource);}

	@Override
	public long GetLocationLocalTime() {return(mReportTime);}

	@Override
	public float GetSpeed() 
	{
		// Returns -1 whenever the last report had no speed, whatever speed value was stored with
		// it.
		if (mHasSpeed==false)
		{
			return(-1f);
		}
		else
		{
			return(mSpeed);
		}
	}

	@Override
	public float GetBearing() {return mBearing;}
	
	/*************** Private Methods **************/
	private WfLocationMgr(WfLocationPollItf locationPoll)
	{
		mLocationPoll = locationPoll;
	}
	
	private void Construct()
	{
		mObserverList = CreateObserverList();
		mNotifList = CreateNotificationList();
	}

	/**
	 * Notify all
	 */
	private void NotifyObservers()
	{
		// Observers work from a copy, so adding or removing one during delivery does not affect
		// this pass. The loop keeps extracting until the queue is empty, so it also delivers
		// notifications that other threads queue while it runs. Every observer in the copy
		// receives each notification in queue order.
		ArrayList<WfLocationMgrObserverItf> observers = DuplicateObserverList();
		while(true)
		{
			WfLocationNotification notif = ExtractNotification();
			if (notif==null)
			{
				break;
			}
			
			int numObservers = observers.size();
			for (int i=0; i<numObservers; ++i)
			{
				WfLocationMgrObserverItf observer = observers.get(i);
				
				notif.TellObserver(observer);
			}
		}
	}
	
	private void AddNotification(WfLocationNotification notif) 
	{
		synchronized (this)
		{
			if (mNotifList==null)
			{
				
			}
			mNotifList.add(notif);
		}
	}

	/**
	 * Removes and returns the oldest entry, which gives first-in-first-out delivery. It returns
	 * null when the queue is empty, and that null ends the loop in NotifyObservers.
	 */
	private WfLocationNotification ExtractNotification() 
	{
		WfLocationNotification notif = null;
		
		synchronized (this)
		{
			if (mNotifList.size() > 0)
			{
				notif = mNotifList.get(0);
				mNotifList.remove(0);
			}
		}
		
		return(notif);
	}
	
	private ArrayList<WfLocationMgrObserverItf> DuplicateObserverList()
	{
		synchronized (this)
		{
			ArrayList<WfLocationMgrObserverItf> dup = CreateObserverList();
			
			int size = mObserverList.size();
			for (int i=0; i<size; ++i)
			{
				WfLocationMgrObserverItf observer = mObserverList.get(i);
				dup.add(observer);
			}
	
			return(dup);
		}
	}
	
	private static ArrayList<WfLocationMgrObserverItf> CreateObserverList()
	{
		ArrayList<WfLocationMgrObserverItf> lst = new ArrayList<WfLocationMgrObserverItf>();
		
		return lst;
	}
	
	private static ArrayList<WfLocationNotification> CreateNotificationList()
	{
		ArrayList<WfLocationNotification> lst = new ArrayList<WfLocationNotification>();
		
		return lst;
	}
	
	/**
	 * Every timestamp in this class comes from the globally registered time factory. Report times
	 * and freshness checks therefore share one local clock.
	 */
	private static long LocalTime()
	{
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		return timeFactory.LocalTime();
	}
	
}
