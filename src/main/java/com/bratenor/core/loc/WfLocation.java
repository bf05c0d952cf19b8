/*
 * Holds one geographic point as latitude, longitude and a map type, and converts it into a server
 * request object. Instances come only from Create or Duplicate, because the constructor is
 * private. The setters change the same fields that the interface getters and GetServerReport read.
 */
package com.bratenor.core.loc;

import com.bratenor.types.hes.TMapType;
import com.bratenor.types.loc.WfLocationItf;

import wefi.cl.LocationReq;

public class WfLocation implements WfLocationItf
{
	private double mLatitude;
	private double mLongitude;
	private TMapType mMapType;
	
	public static WfLocation Create(double latitude, double longitude, TMapType mapType)
	{
		WfLocation self = new WfLocation(latitude, longitude, mapType);
		
		return self;
	}

	/**
	 * Returns null when other is null, and otherwise a new instance with the same three field
	 * values. The map type reference itself is shared with the original, not copied.
	 */
	public static WfLocation Duplicate(WfLocation other)
	{
		WfLocation dup = null;
		if (other!=null)
		{
			dup = Create(other.mLatitude,other.mLongitude,other.mMapType);
		}
		
		return dup;
	}
	
	private WfLocation(double latitude, double longitude, TMapType mapType) 
	{
		mLatitude = latitude;
		mLongitude = longitude;
		mMapType = mapType;
	}

	// WfLocationItf
	@Override
	public double GetLatitude() {return mLatitude;}
	public void SetLatitude(double value) {mLatitude = value;} // TODO: Delete if not needed
	
	@Override
	public double GetLongitude() {return mLongitude;}
	public void SetLongitude(double value) {mLongitude = value;}// TODO: Delete if not needed
	
	@Override
	public TMapType GetMapType() {return mMapType;}
	public void SetMapType(TMapType value) {mMapType = value;}// TODO: Delete if not needed

	/**
	 * Builds a new LocationReq from the current fields each time it is called. The map type is
	 * sent as the integer that FromEnumToInt produces, not as the enum.
	 */
	public LocationReq GetServerReport()
	{
		LocationReq report = new LocationReq();
		
		report.setLat(mLatitude);
		report.setLongt(mLongitude);
		report.setMapType(mMapType.FromEnumToInt());
		
		return report;
	}
	
}
