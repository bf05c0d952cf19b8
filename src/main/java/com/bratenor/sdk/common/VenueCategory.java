/*
 * Holds one venue category as four strings (id, name, icon, primary) and renders them as four
 * labelled CRLF-terminated lines. Venue builds instances with the no-argument constructor and
 * setters in addCategory, and the CREATOR rebuilds them from a Parcel through readFromParcel from
 * WeFiParcelable.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

public class VenueCategory extends WeFiParcelable implements Parcelable {
    
    public final static Parcelable.Creator<VenueCategory> CREATOR = new Creator<VenueCategory>() {
        public VenueCategory createFromParcel(Parcel in) {
            return new VenueCategory(in);
        }

        public VenueCategory[] newArray(int size) {
            return (new VenueCategory[size]);
        }
    };
    
    /**
     * All fields start null. toString then prints the word "null" for any field not set, since
     * StringBuilder.append of a null String appends "null".
     */
    private String m_id = null;
    private String m_name = null;
	private String m_icon = null;
	private String m_primary = null;
	public final static String LINE_SEPERATOR = "\r\n";
	
    public VenueCategory()
    {
    	
    }
	
    private VenueCategory(Parcel in) {
        readFromParcel(in);
    }

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append("Id: ").append(this.m_id).append(LINE_SEPERATOR);
		sb.append("Name: ").append(this.m_name).append(LINE_SEPERATOR);
		sb.append("Icon: ").append(this.m_icon).append(LINE_SEPERATOR);
		// The last line also ends in CRLF, so when Venue.toString appends several categories, each
		// "Category: " prefix starts on a new line.
		sb.append("Primary: ").append(this.m_primary).append(LINE_SEPERATOR);
		return sb.toString();
	}
	
	public String getId() {
		return m_id;
	}
	public void setId(String id) {
		this.m_id = id;
	}
	public String getName() {
		return m_name;
	}
	public void setName(String name) {
		this.m_name = name;
	}
	public String getIcon() {
		return m_icon;
	}
	public void setIcon(String icon) {
		this.m_icon = icon;
	}
	public String getPrimary() {
		return m_primary;
	}
	public void setPrimary(String primary) {
		this.m_primary = primary;
	}

}
