package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * W&A search response
 */
public class WeANDSFSearchResponse extends WeFiParcelable implements Parcelable
{
	public WeANDSFSearchResponse()
	{
		// The venue is always created here because setVenue copies into it rather than replacing
		// it.
		m_venue = new WeANDSFVenue();
		m_category = WeANDSFApCategories.NONE;
		m_isCaptivePortal = false;
		// The SSID, encryption type and operator relationship stay null until they are set.
		m_distance = 0;

	}

	private WeANDSFSearchResponse(Parcel in)
	{
		// Fields come only from the parcel reader. m_venue is not created here, so if the parcel
		// leaves it null, setVenue throws.
		readFromParcel(in);
	}

	/**
	 * SSID
	 * @return
	 */
	public String getSSID()
	{
		return m_ssid;
	}

	/**
	 * set SSID
	 * @param ssid
	 */
	public void setSSID(String ssid)
	{
		this.m_ssid = ssid;
	}

	/**
	 * Get venue
	 * @return
	 */
	public WeANDSFVenue getVenue()
	{
		return m_venue;
	}

	/**
	 * Set venue
	 * @param venue
	 */
	public void setVenue(WeANDSFVenue venue)
	{
		// The fields are copied into the venue this object owns, so the caller's object is not
		// shared.
		this.m_venue.set(venue);
	}

	/**
	 * Get category
	 * @return
	 */
	public WeANDSFApCategories getCategory()
	{
		return m_category;
	}

	/**
	 * set category
	 * @param category
	 */
	public void setCategory(WeANDSFApCategories category)
	{
		this.m_category = category;
	}

	/**
	 * Is the AP a captive portal?
	 * @return
	 */
	public boolean getIsCaptivePortal()
	{
		return m_isCaptivePortal;
	}

	/**
	 * Set the captive portal status
	 * @param isCaptivePortal
	 */
	public void setIsCaptivePortal(boolean isCaptivePortal)
	{
		this.m_isCaptivePortal = isCaptivePortal;
	}

	/**
	 * get distance from venue
	 * @return
	 */
	public double getDistance()
	{
		return m_distance;
	}

	/**
	 * set distance from venue
	 * @param distance
	 */
	public void setDistance(double distance)
	{
		this.m_distance = distance;
	}

    /**
     * get the encryption type
     *
     * @return - the encryption type
     */
    public WeANDSFEncryptionType getEncType()
    {
        return m_encType;
    }

    /**
     * set the encryption type
     *
     * @param encType - the encryption type
     */
    public void setEncType(WeANDSFEncryptionType encType)
    {
        m_encType = encType;
    }

	/**
	 * Unlike most fields here, this one is private and has no description in the comments.
	 */
	public NetworkOperatorRelationship getOperatorRelationship()
	{
		return m_operatorRelationship;
	}

	public void setOperatorRelationship(
			NetworkOperatorRelationship operatorRelationship)
	{
		this.m_operatorRelationship = operatorRelationship;
	}

	/**
	 * returns a string representation of the object
	 */
	public String toString()
	{
		StringBuilder str = new StringBuilder();
		str.append("ssid:").append(m_ssid).
			append(",enc:").append(m_encType).
			append(",cat:").append(m_category).
			append(",CP=").append(m_isCaptivePortal).
			append(",dis:").append(m_distance).
			append(",OperRel:").append(m_operatorRelationship).
			append(",venue:").append(m_venue);
		
		return str.toString();		
	}

	/**
	 * Parcel creator that goes through the private Parcel constructor.
	 */
	public static final Creator<WeANDSFSearchResponse> CREATOR = new Creator<WeANDSFSearchResponse>()
	{
		public WeANDSFSearchResponse createFromParcel(Parcel in)
		{
			return new WeANDSFSearchResponse(in);
		}

		public WeANDSFSearchResponse[] newArray(int size)
		{
			return new WeANDSFSearchResponse[size];
		}
	};
	
    protected WeANDSFVenue m_venue;
    protected String m_ssid;
    protected WeANDSFApCategories m_category;
    protected boolean m_isCaptivePortal;
    protected double m_distance;
	protected WeANDSFEncryptionType m_encType;
	private NetworkOperatorRelationship m_operatorRelationship;
}
