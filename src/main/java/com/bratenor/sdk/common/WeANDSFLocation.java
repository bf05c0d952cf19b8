package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ANDSF location structure
 */
public class WeANDSFLocation extends WeFiParcelable implements Parcelable
{
	private double m_latitude;
	private double m_longitude;

	public WeANDSFLocation()
	{
	}

	private WeANDSFLocation(Parcel in)
	{
		// Fields are filled by the shared parcel reader in WeFiParcelable rather than read here
		// one by one.
		readFromParcel(in);
	}

	/**
	 * get latitude
	 * 
	 * @return the latitude
	 */
	public double getLatitude()
	{
		return m_latitude;
	}

	/**
	 * set latitude
	 * 
	 * @param latitude the latitude to set
	 */
	public void setLatitude(double latitude)
	{
		this.m_latitude = latitude;
	}

	/**
	 * get longitude
	 * 
	 * @return the longitude
	 */
	public double getLongitude()
	{
		return m_longitude;
	}

	/**
	 * set longitude
	 * 
	 * @param longitude the longitude to set
	 */
	public void setLongitude(double longitude)
	{
		this.m_longitude = longitude;
	}

	/**
	 * copies the given location into this object
	 * 
	 * @param loc
	 */
	public void set(WeANDSFLocation loc)
	{
		// A null source is ignored, so both coordinates keep their current values instead of being
		// reset.
		if (null != loc)
		{
			m_latitude = loc.m_latitude;
			m_longitude = loc.m_longitude;
		}
	}

    /**
     * Get the string associated to the object 
     */
    public String toString() {
        StringBuilder result = new StringBuilder();
        // The text starts with a comma, so it reads as a continuation when appended inside an
        // enclosing toString.
        result.append(",lat:").append(m_latitude).append(",lng:").append(m_longitude);
        return result.toString();
    }

	/**
	 * Parcel creator; unmarshalling goes through the private Parcel constructor.
	 */
	public static final Creator<WeANDSFLocation> CREATOR = new Creator<WeANDSFLocation>()
	{
		public WeANDSFLocation createFromParcel(Parcel in)
		{
			return new WeANDSFLocation(in);
		}

		public WeANDSFLocation[] newArray(int size)
		{
			return new WeANDSFLocation[size];
		}
	};
}
