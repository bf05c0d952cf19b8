/*
 * Holds a venue's name, coordinates, address and location type, plus a distance that callers set
 * later. Create delegates to the private constructor, which trims the strings, turns blank ones
 * into WfStringUtils.NullString(), and clears address parts that depend on a missing country or
 * city. AppendString writes the fields in a fixed comma-separated form that both toString and
 * WfWifiPlaceRecord.toString reuse.
 */
package com.bratenor.cache.findwifi;

import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;

public class WfVenueRecord implements WfUnknownItf
{
	private String mName;
	
	private double mLatitude;
	
	private double mLongitude;
	
	private String mCountry;
	
	private String mState;
	
	private String mCity;
	
	private String mStreet;
	
	private String mZipCode;
	
	private TLocationType mLocationType;
	
	/**
	 * This stays at -1 until SetDistanceInMeters runs. WfWifiPlaceRecordByDistance orders records
	 * by this value, so a record never given a distance sorts ahead of any non-negative one.
	 */
	private double mDistance; 
	
	public static WfVenueRecord Create(
			String name, double latitude, double longitude,
			String country, String state, String city, String street, String zipCode,
			TLocationType locationType
		)
	{
		WfVenueRecord self = new WfVenueRecord(name, latitude, longitude, country, state, city, street, zipCode, locationType );

		return( self );
	}
	
	private WfVenueRecord(
			String name, double latitude, double longitude,
			String country, String state, String city, String street, String zipCode,
			TLocationType locationType
	)
	{
		// Default
		this.mLocationType = TLocationType.LCT_INDOOR;
		this.mDistance = -1;

		this.mName = ValueOrNull( name );

		this.mLatitude = latitude;
		this.mLongitude = longitude;

		this.mCountry = ValueOrNull( country );
		this.mState = ValueOrNull( state );
		this.mCity = ValueOrNull( city );
		this.mStreet = ValueOrNull( street );
		this.mZipCode = ValueOrNull( zipCode );

		this.mLocationType = locationType;

		// The clearing cascades: with no country, the city is cleared, so the next test also
		// clears the street. For example, a blank country with a city and street set leaves only
		// the name, the coordinates and the zip code.
		if( this.mCountry == null )
		{
			// No country means no state or city
			this.mState = WfStringUtils.NullString();
			this.mCity = WfStringUtils.NullString();
		}

		if( this.mCity == null )
			this.mStreet = WfStringUtils.NullString();
	}
	
	public String GetName() { return( this.mName ); }
	
	public double GetLatitude() { return( this.mLatitude ); }
	public double GetLongitude() { return( this.mLongitude ); }
	
	public String GetCountry() { return( this.mCountry ); }
	public String GetState() { return( this.mState ); }
	public String GetCity() { return( this.mCity ); }
	public String GetStreet() { return( this.mStreet ); }
	public String GetZipCode() { return( this.mZipCode ); }
	
	public TLocationType GetLocationType() { return( this.mLocationType ); }

	public double GetDistanceInMeters() { return( this.mDistance ); }
	
	public void SetDistanceInMeters(double dMeters) { this.mDistance = dMeters; }
	
	//--- accessory ------------------------------------------------

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("");
		AppendString(sb);
		return( sb.toString() );
	}
	
	public void AppendString(StringBuilder sb)
	{
		// The output shape is name,lat=..,lon=..,address={country,state,city,street,zip},loc=<the
		// location type as an int>.
		sb.append(this.mName);
		sb.append(",lat=").append(this.mLatitude);
		sb.append(",lon=").append(this.mLongitude);

		sb.append(",address={").append(this.mCountry);
		sb.append(",").append(this.mState);
		sb.append(",").append(this.mCity);
		sb.append(",").append(this.mStreet);
		sb.append(",").append(this.mZipCode);
		sb.append("}");
		sb.append(",loc=").append(this.mLocationType.FromEnumToInt() );
	}
	
	// Trimmed value, or the null string if null or empty
	private static String ValueOrNull(String s)
	{
		String ret;
		if( s == null )
			ret = WfStringUtils.NullString();
		else
		{
			ret = s.trim();
			if( ret.length() == 0 )
				ret = WfStringUtils.NullString();
		}
		return( ret );
	}
	
}
