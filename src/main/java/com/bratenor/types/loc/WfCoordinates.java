/*
 * Holds a mutable latitude/longitude pair in degrees. Range checks run only in Create,
 * VerifyValidityOrThrow and Clone, which goes through Create; the setters and the add/subtract
 * methods change the values without checking.
 */
package com.bratenor.types.loc;

import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;

public class WfCoordinates implements WfUnknownItf 
{
	private double mLatitude;
	private double mLongitude;
	
	/**
	 * Validates first, so an out-of-range pair throws before any object exists.
	 */
	public static WfCoordinates Create(double latitude, double longitude) throws IllegalArgumentException
	{
        VerifyValidityOrThrow(latitude, longitude);
		WfCoordinates self = new WfCoordinates(latitude, longitude);
		return self;
	}
	
	// Throws exception if bad coordinates
	public static void VerifyValidityOrThrow(double latitude, double longitude) throws IllegalArgumentException
	{
		String err = GetError(latitude, longitude); // Valid param?
		if (null != err) // Not valid param?
			throw WfLog.LogThrowable("WfCoordinates", new IllegalArgumentException(err)); // Error
	}
	
	// Returns the error or WfStringUtils.NullString() if valid
	private static String GetError(double latitude, double longitude)
	{
		// Latitude is checked before longitude, so only the first bad value is reported. Latitude
		// 180 is accepted as a special case. For example, (95, 10) gives "Bad latitude: 95.0", and
		// (45, 200) gives "Bad longitude: 200.0".
		return (latitude < -90.) || (latitude > 90. && (latitude != 180.) ) ? "Bad latitude: " + latitude :
				(longitude < -180.) || (longitude > 180.) ? "Bad longitude: " +longitude :
				WfStringUtils.NullString();
	}
	
	private WfCoordinates(double latitude, double longitude)
	{
		mLatitude = latitude;
		mLongitude = longitude;
	}
	
	public void Set(double latitude, double longitude )
	{
		mLatitude = latitude;
		mLongitude = longitude;
	}
	
	public void SetLatitude(double latitude )
	{
		mLatitude = latitude;
	}

	public double GetLatitude()
	{
		return mLatitude;
	}
	
	public void SetLongitude(double longitude )
	{
		mLongitude = longitude;
	}

	public double GetLongitude()
	{
		return mLongitude;
	}
	
	/**
	 * Adds component by component, with no wrap-around or range check.
	 */
	public void Add(WfCoordinates coords)
	{
		mLatitude += coords.GetLatitude();
		mLongitude += coords.GetLongitude();
	}

	public void Subtract(WfCoordinates coords)
	{
		mLatitude -= coords.GetLatitude();
		mLongitude -= coords.GetLongitude();
	}
	
	public void AddLatitude(double meters)
	{
		mLatitude += meters;
	}
	
	public void AddLongitude(double meters)
	{
		mLongitude += meters;
	}
	
	/**
	 * Re-validates through Create, so a pair pushed out of range by Add, Subtract or the setters
	 * throws IllegalArgumentException here.
	 */
	public WfCoordinates Clone()
	{
		return Create(mLatitude, mLongitude);
	}
}
