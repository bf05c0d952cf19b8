package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

public class WeANDSFVenue  extends WeFiParcelable implements Parcelable{
	
	private double m_lat;
	private double m_long;
	private String m_country;
	private String m_state;
	private String m_city;
	private String m_street;
	private String m_zipCode;
	private VenueLocationType m_locationType;
	private String m_venueName;

	/**
	 * Starts from the same blank state as set(null): empty strings, zero coordinates and a null
	 * location type.
	 */
	public WeANDSFVenue(){
		m_locationType = null;
		set(null);
	}
	
	private WeANDSFVenue(Parcel in){
		readFromParcel(in);
	}

	/**
	 * Copy constructor; passing null gives the same blank state as the no-arg constructor.
	 */
	public WeANDSFVenue(WeANDSFVenue venue){
		set(venue);
	}

	public static final Parcelable.Creator<WeANDSFVenue> CREATOR = new Parcelable.Creator<WeANDSFVenue>() {
	    @Override
	    public WeANDSFVenue createFromParcel(Parcel in) {
	        return new WeANDSFVenue(in);
	    }

	    @Override
	    public WeANDSFVenue[] newArray(int size) {
	        return new WeANDSFVenue[size];
	    }
	  };

	@Override
	public String toString(){
		StringBuilder result = new StringBuilder("{lat: ");
		result.append(m_lat).append(",").append("lng: ").append(m_long).append(",")
			.append("country: ").append(m_country).append(",")
			.append("state:").append(m_state).append(",")
			.append("city:").append(m_city).append(",")
			.append("st:").append(m_street).append(",")
			.append("zip:").append(m_zipCode).append(",")
			.append("type:").append(m_locationType).append(",")
			.append("Name:").append(m_venueName);
		return result.toString();
	}


    /**
     * Copies every field from venue, or resets to blanks when venue is null. Strings are shared
     * references, which is fine since String is immutable. A new field must be added to both
     * branches or copies will silently drop it.
     */
    public void set(WeANDSFVenue venue){
    	if (venue != null){
    		m_lat = venue.m_lat;
    		m_long = venue.m_long;
    		m_country = venue.m_country;
    		m_state = venue.m_state;
    		m_city = venue.m_city;
    		m_street = venue.m_street;
    		m_zipCode = venue.m_zipCode;
    		m_locationType = venue.m_locationType;
    		m_venueName = venue.m_venueName;
    	} else {
    		// Zero coordinates here mean "unset", not a real point, so callers cannot tell them
    		// apart from a venue at 0,0.
    		m_lat = 0;
    		m_long = 0;
    		m_country = "";
    		m_state = "";
    		m_city = "";
    		m_street = "";
    		m_zipCode = "";
    		m_locationType = null;
    		m_venueName = "";
    	}
    }
    
    public double getLatitude() {
        return m_lat;
    }
    public void setLatitude(double lat) {
        this.m_lat = lat;
    }
    public double getLongitude() {
        return m_long;
    }
    public void setLongitude(double lon) {
        this.m_long = lon;
    }

	/**
     * Returns the name of the country this address is in
     * @return the name of the country this address is in
     */
    public String getCountry() {
        return m_country;
    }
    public void setCountry(String country) {
        this.m_country = country;
    }
    
    /**
     * Returns the state this address is in.
     * @return the state this address is in.
     */
    public String getState(){
    	return m_state;
    }
    public void setState(String state) {
        this.m_state = state;
    }

	/**
     * Returns the city this address is in.
     * @return the city this address is in.
     */
    public String getCity() {
        return m_city;
    }
    public void setCity(String city) {
        this.m_city = city;
    }

    /**
     * Returns the street
     * @return  the street
     */
    public String getStreet() {
        return m_street;
    }
    public void setStreet(String street) {
        this.m_street = street;
    }

    /**
     * Returns the postal/ZIP code
     * @return the postal/ZIP code
     */
    public String getZipCode() {
        return m_zipCode;
    }
    public void setZipCode(String zipCode) {
        this.m_zipCode = zipCode;
    }
    
    /**
     * Returns the type of location for this address.
     * @return the type of location for this address.
     */
    public VenueLocationType getLocationType() {
        return m_locationType;
    }
    public void setLocationType(VenueLocationType type) {
        this.m_locationType = type;
    }

    
    public String getVenueName() {
		return m_venueName;
	}

	public void setVenueName(String venueName) {
		this.m_venueName = venueName;
	}


}
