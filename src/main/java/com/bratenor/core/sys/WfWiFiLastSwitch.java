package com.bratenor.core.sys;

import com.bratenor.types.loc.WfCoordinates;

/**
 * Information about last switch
 *
 */
public class WfWiFiLastSwitch implements WfWiFiLastSwitchItf {
	/**
	 * Immutable snapshot: every field is set during Create and has no setter afterwards.
	 */
	private boolean mWasManual;
	private WfCoordinates mLocation;
	private int mAccuracyMeters;
	private long mMillisecondsSince;
	private long mSuspendMilliseconds;
	/**
	 * @param wasManual - Is last switch was manual
	 * @param location - Location while last switch
	 * @param accuracyMeters - accuracy of the location while last switch
	 * @param millisecondsSince - milliseconds since last switch
	 * @param suspendMilliseconds - milliseconds to suspend next switch
	 * @return instance of this interface
	 */
	public static WfWiFiLastSwitch Create(boolean wasManual, WfCoordinates location, int accuracyMeters,
			long millisecondsSince, long suspendMilliseconds){
		WfWiFiLastSwitch self=new WfWiFiLastSwitch(wasManual, millisecondsSince, suspendMilliseconds);
		// The location is applied after construction so that the null and clone handling stays in
		// SetLocation.
		self.SetLocation(location, accuracyMeters);
		return self;
	}
	private WfWiFiLastSwitch(boolean wasManual, long millisecondsSince, long suspendMilliseconds){
		mWasManual = wasManual;
		mLocation = null; //will be set later
		mMillisecondsSince = millisecondsSince;
		mSuspendMilliseconds = suspendMilliseconds;
	}
	/**
	 * @return Is last switch was manual
	 */
	@Override
	public boolean WasManual() {
		return mWasManual;
	}

	/**
	 * @return Location while last switch
	 */
	@Override
	public WfCoordinates Location() {
		return mLocation;
	}

	/**
	 * @return Accuracy in meters of the location of the last switch
	 */
	@Override
	public int AccuracyMeters() {
		return mAccuracyMeters;
	}

	/**
	 * @return Milliseconds since last switch
	 */
	@Override
	public long MillisecondsSince() {
		return mMillisecondsSince;
	}

	/**
	 * @return Milliseconds to suspend next switch
	 */
	@Override
	public long SuspendMilliseconds() {
		return mSuspendMilliseconds;
	}
	/**
	 * A null location forces the accuracy to 0, whatever the caller passed; a non-null one is
	 * cloned, so later changes to the caller's object do not reach this snapshot.
	 */
	private void SetLocation(WfCoordinates location, int accuracyMeters){
		if(null == location){
		    mLocation = null;
		    mAccuracyMeters = 0;
		}else{
		    mLocation = location.Clone();
		    mAccuracyMeters = accuracyMeters;
		}
	}
}
