/*
 * Holds the location, address, business and venue data of one hotspot as public fields, which
 * callers fill directly. Coordinates are kept both as ints and as doubles.
 */
package com.gallania.wififinder.model;

public class THotspot {

	/**
	 * Sentinel values marking a coordinate that has not been set. The int and double forms are
	 * separate.
	 */
	public static final int kUndefinedLatLon = -999999999;
	public static final double kUndefinedLatLonDouble = -999.999999;
	
	//UID
	public int m_ID = -1;
	
	public String m_HotspotID = "";
	public String m_SSID = "";
	public String m_Country = "";
	public String m_PostalCode = "";
	public String m_Region = "";
	public String m_City = "";
	public String m_Address = "";
	
	/** latitude and longitude as integers! **/
	public int m_Lat = kUndefinedLatLon;
	/**
	 * The int and double coordinate fields are set independently, so either pair can still hold
	 * its sentinel while the other is filled.
	 */
	public int m_Lon = kUndefinedLatLon;
	
	/** latitude and longitude as doubles **/
	public double m_LatDouble = kUndefinedLatLonDouble;
	public double m_LonDouble = kUndefinedLatLonDouble;
	/**
	 * -1.0 until a caller sets a distance.
	 */
	public double m_Distance = -1.0;
	
	public String m_Name = "";
	public String m_BusinessName = "";
	public String m_Category = "";
	public String m_Environment = "";
	public String m_Desc = "";
	public String m_Phone  = "";
	
	public String m_VenueURL = "";
	public String m_ImageURL = "";
	
	public String m_AddressDesc = "";
	
	public void print() {
		
		// Prints both forms of each coordinate, so a sentinel shows up plainly in the output.
		String s =  String.format("Hotspot> name:%s, businessName:%s, country:%s, postal:%s, region:%s, city:%s, addr:%s, lat:%f (%d), lon:%f (%d)", 
				this.m_Name, this.m_BusinessName,
				this.m_Country, this.m_PostalCode, this.m_Region, this.m_City, this.m_Address, 
				this.m_LatDouble, this.m_Lat,
				this.m_LonDouble, this.m_Lon
				);
		 System.out.println(s);
	}
}
