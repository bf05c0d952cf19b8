package com.gallania.wififinder.model;

/**
 * A place found near the map's centre: its name, position and types (comma-separated, the most
 * specific first).
 */
public class Place {

	private final String mName;
	private final double mLatitude;
	private final double mLongitude;
	private final String mType;

	public Place(String name, double latitude, double longitude, String type) {
		mName = name;
		mLatitude = latitude;
		mLongitude = longitude;
		mType = type;
	}

	public String getName() {
		return mName;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getType() {
		return mType;
	}
}
