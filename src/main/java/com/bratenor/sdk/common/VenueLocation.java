/*
 * Holds a venue's address parts, coordinates and distance, all as unparsed strings, and renders
 * them as seven labelled CRLF-terminated lines. Venue owns one instance, creating it in its public
 * constructor and filling it through setLocation(String...). The CREATOR rebuilds an instance from
 * a Parcel through readFromParcel from WeFiParcelable.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Location of a venue
 * 
 */
public class VenueLocation extends WeFiParcelable implements Parcelable {
    
    public final static Parcelable.Creator<VenueLocation> CREATOR = new Creator<VenueLocation>() {
        public VenueLocation createFromParcel(Parcel in) {
            return new VenueLocation(in);
        }

        public VenueLocation[] newArray(int size) {
            return (new VenueLocation[size]);
        }
    };

	private String m_address;
	private String m_city;
	private String m_state;
	private String m_postalCode;
	/**
	 * Latitude, longitude and distance are stored as given, with no parsing or range check, so
	 * non-numeric text is accepted and printed unchanged.
	 */
	private String m_lat;
	private String m_lng;
	private String m_distance;
	
	/**
	 * Has the same value as the separators in Venue and VenueCategory, so the combined
	 * Venue.toString text uses one line ending throughout.
	 */
	public final static String LINE_SEPERATOR = "\r\n";

	public VenueLocation() {
	
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {

		// No field is checked for null. For example, with only the city set, the output starts
		// "Address: null\r\nCity: " followed by the city and CRLF, and each remaining line shows
		// "null".
		StringBuilder sb = new StringBuilder();
		sb.append("Address: ").append(m_address).append(LINE_SEPERATOR);
		sb.append("City: ").append(m_city).append(LINE_SEPERATOR);
		sb.append("State: ").append(m_state).append(LINE_SEPERATOR);
		sb.append("PostalCode: ").append(m_postalCode).append(LINE_SEPERATOR);
		sb.append("Lat: ").append(m_lat).append(LINE_SEPERATOR);
		sb.append("Lng: ").append(m_lng).append(LINE_SEPERATOR);
		sb.append("Distance: ").append(m_distance).append(LINE_SEPERATOR);
		return sb.toString();
	}

	public String getAddress() {
		return m_address;
	}
	public void setAddress(String address) {
		this.m_address = address;
	}
	public String getCity() {
		return m_city;
	}
	public void setCity(String city) {
		this.m_city = city;
	}
	public String getState() {
		return m_state;
	}
	public void setState(String state) {
		this.m_state = state;
	}
	public String getPostalCode() {
		return m_postalCode;
	}
	public void setPostalCode(String postalCode) {
		this.m_postalCode = postalCode;
	}
	public String getLat() {
		return m_lat;
	}
	public void setLat(String lat) {
		this.m_lat = lat;
	}
	public String getLng() {
		return m_lng;
	}
	public void setLng(String lng) {
		this.m_lng = lng;
	}
	public String getDistance() {
		return m_distance;
	}
	public void setDistance(String distance) {
		this.m_distance = distance;
	}
	
    /**
     * Leaves every field to readFromParcel inherited from WeFiParcelable; nothing is defaulted
     * here.
     */
    private VenueLocation(Parcel in) {
        readFromParcel(in);
    }	
}
