package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.BaseUtil;

import java.util.Date;

/**
 * W&A search filter
 *
 * Default responses:
 *
 * m_distributeType = DistributionMethodType.NEAR_BY
 *
 */
public class WeANDSFSearchFilter extends WeFiParcelable implements Parcelable
{
	private String m_country;
	private String m_state;
	private String m_city;
	private String m_zipCode;
	private WeANDSFLocation m_focusLocation;
	private WeANDSFApCategories m_category;
	private VenueLocationType m_locationType;
	private double m_searchRadius;
	private int m_maxResults;
	private boolean m_includeSecure;
	private boolean m_includeCaptive;
	private String[] m_ssidMatch;
	private String[] m_freeTextMatch;
	private boolean m_useCurrentLocation;
	/**
	 * Defaults to NEAR_BY unless the caller sets otherwise; the search language defaults to
	 * ENGLISH below.
	 */
	private DistributionMethodType m_distributeType = DistributionMethodType.NEAR_BY;
	private Date m_fromDate;
	private Date m_toDate;
	private WeANDSFLanguage m_searchLanguage = WeANDSFLanguage.ENGLISH;

	public WeANDSFSearchFilter()
	{
	    // No focus location at first; getFocusLocation returns null until one is set.
	    m_focusLocation = null;
	}

	private WeANDSFSearchFilter(Parcel in)
	{
		readFromParcel(in);
	}

	/**
	 * get country
	 * @return the searchCountry
	 */
	public String getCountry()
	{
		return m_country;
	}

	/**
	 * set country
	 * @param country the searchCountry to set
	 */
	public void setCountry(String country)
	{
		this.m_country = country;
	}

	/**
	 * get state
	 * @return the state
	 */
	public String getState()
	{
		return m_state;
	}

	/**
	 * set state
	 * @param state the state to set
	 */
	public void setState(String state)
	{
		this.m_state = state;
	}

	/**
	 * get city
	 * @return the city
	 */
	public String getCity()
	{
		return m_city;
	}

	/**
	 * set City
	 * @param city the city to set
	 */
	public void setCity(String city)
	{
		this.m_city = city;
	}

	/**
	 * Get ZIP
	 * @return the zipCode
	 */
	public String getZipCode()
	{
		return m_zipCode;
	}

	/**
	 * Set ZIP code
	 * @param zipCode the zipCode to set
	 */
	public void setZipCode(String zipCode)
	{
		this.m_zipCode = zipCode;
	}

	/**
	 * Get category
	 * @return the category
	 */
	public WeANDSFApCategories getCategory()
	{
		return m_category;
	}

	/**
	 * Set category
	 * @param category the category to set
	 */
	public void setCategory(WeANDSFApCategories category)
	{
		this.m_category = category;
	}

	/**
	 * Get location type
	 * @return the locationType
	 */
	public VenueLocationType getLocationType()
	{
		return m_locationType;
	}

	/**
	 * set location type
	 * @param type the location type to set
	 */
	public void setLocationType(VenueLocationType type)
	{
		this.m_locationType = type;
	}

	/**
	 * get search radius
	 * @return the searchRadius
	 */
	public double getSearchRadius()
	{
		return m_searchRadius;
	}

	/**
	 * set search radius
	 * @param searchRadius the searchRadius to set
	 */
	public void setSearchRadius(double searchRadius)
	{
		this.m_searchRadius = searchRadius;
	}

	/**
	 * get maximum number of results to return
	 * @return the maxResults
	 */
	public int getMaxResults()
	{
		return m_maxResults;
	}

	/**
	 * set maximum number of results to return
	 * @param maxResults the maxResults to set
	 */
	public void setMaxResults(int maxResults)
	{
		this.m_maxResults = maxResults;
	}

	/**
	 * does the filter include secure APs?
	 * @return
	 */
	public boolean isIncludeSecure()
	{
		return m_includeSecure;
	}

	/**
	 * set to true to include secure APs in the search
	 * @param includeSecure
	 */
	public void setIncludeSecure(boolean includeSecure)
	{
		this.m_includeSecure = includeSecure;
	}

	/**
	 * does the filter include captive APs?
	 * @return
	 */
	public boolean isIncludeCaptive()
	{
		return m_includeCaptive;
	}

	/**
	 * set to true to include captive portals in the search
	 * @param includeCaptive
	 */
	public void setIncludeCaptive(boolean includeCaptive)
	{
		this.m_includeCaptive = includeCaptive;
	}

	/**
	 * get the focus location;
	 * @return
	 */
	public WeANDSFLocation getFocusLocation()
	{
		return m_focusLocation;
	}

	/**
	 * set the focus location - The center of the search
	 * @param location
	 */
	public void setFocusLocation(WeANDSFLocation location)
	{
        // Null clears the focus location. Otherwise the values are copied into an object this
        // filter owns, so later changes to the caller's location do not affect the filter.
        if (location == null) {
            m_focusLocation = null;
        } else {
            // The instance is created on the first non-null set and reused after that.
            if (m_focusLocation == null)
                m_focusLocation = new WeANDSFLocation();
            m_focusLocation.set(location);
        }
	}

	/**
	 * get free text match
	 * @return
	 */
	public String[] getFreeTextMatch()
	{
		// The caller's array is stored and returned as is, so changing it afterwards also changes
		// this filter.
		return m_freeTextMatch;
	}

	/**
	 * set free text match
	 * @param freeTextMatch
	 */
	public void setFreeTextMatch(String[] freeTextMatch)
	{
		this.m_freeTextMatch = freeTextMatch;
	}

	/**
	 * get SSID match
	 * @return
	 */
	public String[] getSsidMatch()
	{
		return m_ssidMatch;
	}

	/**
	 * set SSID Match
	 * @param ssidMatch
	 */
	public void setSsidMatch(String[] ssidMatch)
	{
		// The array is stored by reference, like the free text match.
		this.m_ssidMatch = ssidMatch;
	}

	/**
	 * is the search set to be around the current location
	 *
	 * @return
	 */
	public boolean isUseCurrentLocation()
	{
		return m_useCurrentLocation;
	}

	/**
	 * set use current location
	 * @param useCurrentLocation
	 */
	public void setUseCurrentLocation(boolean useCurrentLocation)
	{
		this.m_useCurrentLocation = useCurrentLocation;
	}

	/**
	 * get distribution method
	 * @return
	 */
	public DistributionMethodType getDistributeType()
	{
		return m_distributeType;
	}

	/**
	 * set distribution method
	 * @param distributeType
	 */
	public void setDistributeType(DistributionMethodType distributeType)
	{
		this.m_distributeType = distributeType;
	}

	/**
	 * get from date
	 * @return
	 */
	public Date getFromDate()
	{
		return m_fromDate;
	}

	/**
	 * set from date
	 * @param fromDate
	 */
	public void setFromDate(Date fromDate)
	{
		this.m_fromDate = fromDate;
	}

	/**
	 * get to date
	 * @return
	 */
	public Date getToDate()
	{
		return m_toDate;
	}

	/**
	 * set to date
	 * @param toDate
	 */
	public void setToDate(Date toDate)
	{
		this.m_toDate = toDate;
	}

	/**
	 * Set the language on which the search was done
	 * @param searchLanguage
	 */
	public void setLanguage(WeANDSFLanguage searchLanguage)
	{
		this.m_searchLanguage = searchLanguage;
	}

	/**
	 * Get the language on which the search was done
	 */
	public WeANDSFLanguage getLanguage()
	{
		return m_searchLanguage;
	}

	@Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("cnty:").append(m_country)
          .append(",state:").append(m_state).append(",city:").append(m_city)
          .append(",zip:").append(m_zipCode).append(",loc:").append(m_focusLocation)
          .append(",cat=").append(m_category).append(",locType:").append(m_locationType)
          .append(",rad:").append(m_searchRadius).append(",max:").append(m_maxResults)
          .append(",sec:").append(m_includeSecure).append(",cap:").append(m_includeCaptive)
          .append(",ssidMatch:").append(BaseUtil.buildArrStr(m_ssidMatch, "|"))
          .append(",freeTextMatch:").append(BaseUtil.buildArrStr(m_freeTextMatch, "|"))
          .append(",useCurLoc:").append(m_useCurrentLocation)
          .append(",disType:").append(m_distributeType)
          .append(",from:").append(m_fromDate).append(",to:").append(m_toDate)
          .append(",searchLanguage:").append(m_searchLanguage);
        return result.toString();
    }
	
	/**
	 * Parcel creator; the fields, including the defaults set in the declarations, are read from
	 * the parcel by the private constructor.
	 */
	public static final Creator<WeANDSFSearchFilter> CREATOR = new Creator<WeANDSFSearchFilter>()
	{
		public WeANDSFSearchFilter createFromParcel(Parcel in)
		{
			return new WeANDSFSearchFilter(in);
		}

		public WeANDSFSearchFilter[] newArray(int size)
		{
			return new WeANDSFSearchFilter[size];
		}
	};
}
