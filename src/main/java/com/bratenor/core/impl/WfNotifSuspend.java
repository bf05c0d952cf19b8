/*
 * Records one cleared-notification location as coordinates built from raw latitude and longitude,
 * together with the local-time timestamp of the clear. Both fields are set once at construction
 * and are only read afterwards, and LogString formats them as (lat,lon)/timestamp for debug
 * output.
 */
package com.bratenor.core.impl;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.loc.WfCoordinates;

public class WfNotifSuspend implements WfUnknownItf {
	
	public static WfNotifSuspend Create(double latitude, double longitude, long timestamp) {
		WfCoordinates coordinates = WfCoordinates.Create(latitude, longitude);
		WfNotifSuspend self = new WfNotifSuspend(coordinates, timestamp);
		return self;
	}
	
	public WfCoordinates GetCoordinates() {
		return mCoordinates;
	}
	
	public long GetTimestamp() {
		return mTimestamp;
	}
	
	public String LogString() {
		StringBuilder sb = new StringBuilder();
		double latitude = mCoordinates.GetLatitude();
		double longitude = mCoordinates.GetLongitude();
		sb.append("(").append(latitude).append(",").append(longitude).append(")/").append(mTimestamp);
		return sb.toString();
	}
	
	private WfNotifSuspend(WfCoordinates coordinates, long timestamp) {
		mCoordinates = coordinates;
		mTimestamp = timestamp;
	}
	
	private WfCoordinates mCoordinates;
	private long mTimestamp;
}
