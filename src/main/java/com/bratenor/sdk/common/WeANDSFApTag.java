package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An AP tag (Category + Affinity)
 */
public class WeANDSFApTag extends WeFiParcelable implements Parcelable {
	/**
	 * A new tag has all fields null, and each setter stores its value as given.
	 */
	private String m_ssid;
	private WeFiApAffinity m_affinity;
	private WeANDSFApCategories m_category;
	
    /**
     * Create an empty tag
     */
    public WeANDSFApTag() {
    }
    
    /**
     * Fields keep their null defaults unless readFromParcel sets them.
     */
    private WeANDSFApTag(Parcel in) {
        readFromParcel(in);
    }

	public String getSsid() {
		return m_ssid;
	}

    /**
     * AP key (SSID for WiFi)
     * @param ssid value to set
     */
	public void setSsid(String ssid) {
		m_ssid = ssid;
	}

	public WeFiApAffinity getAffinity() {
		return m_affinity;
	}

    /**
     * AP Affinity choice by user
     * @param val value to set
     */
	public void setAffinity(WeFiApAffinity val) {
		m_affinity = val;
	}

	public WeANDSFApCategories getCategory() {
		return m_category;
	}

    /**
     * AP Category choice by user
     * @param val value to set
     */
	public void setCategory(WeANDSFApCategories val) {
		m_category = val;
	}
	
	  public String toString()
	    {
	    	StringBuilder result = new StringBuilder(String.valueOf(m_ssid));
	    	// Affinity and category print through their own toString, or as "null" when unset.
	    	result.append(",aff:").append(m_affinity).append(",cat:").append(m_category);
	    	return result.toString();
	    }
	  
	public static final Parcelable.Creator<WeANDSFApTag> CREATOR = new Parcelable.Creator<WeANDSFApTag>() {
		public WeANDSFApTag createFromParcel(Parcel in) {
			return new WeANDSFApTag(in);
		}

		public WeANDSFApTag[] newArray(int size) {
			return new WeANDSFApTag[size];
		}
	};
}
