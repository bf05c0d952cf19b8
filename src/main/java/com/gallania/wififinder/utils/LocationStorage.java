/*
 * Holds one saved location: a numeric id, a name, latitude and longitude kept as strings, and an
 * SSID, each with a getter and setter. The four-argument constructor leaves the id at 0, so setId
 * or the five-argument constructor has to supply it; the empty constructor leaves every string
 * null and the id 0.
 */
package com.gallania.wififinder.utils;

public class LocationStorage {
	//private variables
	private int _id;
	private String _loc_name;
	/**
	 * Coordinates are stored as plain strings with no number or range check, so any parsing falls
	 * to callers.
	 */
	private String _loc_lat; 
	private String _loc_lon;
	private String _loc_ssid;
			
	// Empty constructor
	public LocationStorage(){
	}

	// constructor
	public LocationStorage(int id, String loc_name, String loc_lat, String loc_lon, String loc_ssid){
	    this._id = id;
	    this._loc_name = loc_name;
	    this._loc_lat = loc_lat;
	    this._loc_lon = loc_lon;
	    this._loc_ssid = loc_ssid;
	}
	
	// constructor
	public LocationStorage(String loc_name, String loc_lat, String loc_lon, String loc_ssid){
	    this._loc_name = loc_name;
	    this._loc_lat = loc_lat;
	    this._loc_lon = loc_lon;
	    this._loc_ssid = loc_ssid;
	}

	// getting ID
	public int getId(){
		return this._id;
	}

	// setting id
	public void setId(int _id){
		this._id = _id;
	}

	// getting name
	public String get_loc_name(){
		return this._loc_name;
	}

	// setting name
	public void set_loc_name(String _loc_name){
		this._loc_name = _loc_name;
	}

	// getting lat
	public String get_loc_lat(){
		return this._loc_lat;
	}

	// setting lat
	public void set_loc_lat(String _loc_lat){
		this._loc_lat = _loc_lat;
	}

	// getting lon
	public String get_loc_lon(){
		return this._loc_lon;
	}

	// setting lon
	public void set_loc_lon(String _loc_lon){
		this._loc_lon = _loc_lon;
	}

	// getting ssid
	public String get_loc_ssid(){
		return this._loc_ssid;
	}

	// setting ssid
	public void set_loc_ssid(String _loc_ssid){
		this._loc_ssid = _loc_ssid;
	}

}
