/*
 * Holds one venue's id, name, verified value, a jsnItem string, a VenueLocation and a list of
 * VenueCategory entries, and renders them as CRLF-separated text. The public constructor creates
 * the location and the list so setLocation(String...) and addCategory can fill them in place. The
 * Parcel constructor creates neither and leaves all fields to readFromParcel from WeFiParcelable.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A venue
 * 
 */
public class Venue extends WeFiParcelable implements Parcelable {
    
    public final static Parcelable.Creator<Venue> CREATOR = new Creator<Venue>() {
        public Venue createFromParcel(Parcel in) {
            return new Venue(in);
        }

        public Venue[] newArray(int size) {
            return (new Venue[size]);
        }
    };
	public final static String LINE_SEPERATOR = "\r\n";

	private String m_jsnItem;
	private String m_id; // Venue ID
	private String m_name; // Venue name
	private String m_verified;
	private VenueLocation m_location;
	private List<VenueCategory> m_categories;

	/**
	 * Default Constructor
	 */
	public Venue() {
		m_location = new VenueLocation();
		m_categories = new ArrayList<VenueCategory>();
	}

	/**
	 * Overwrites all seven values on the current location object instead of replacing it, so a
	 * reference taken earlier from getLocation sees the change.
	 */
	public void setLocation(String address, String city, String state,
			String postalCode, String lat, String lng, String distance) {

		m_location.setAddress(address);
		m_location.setCity(city);
		m_location.setState(state);
		m_location.setPostalCode(postalCode);
		m_location.setLat(lat);
		m_location.setLng(lng);
		m_location.setDistance(distance);

	}

	/**
	 * There is no duplicate check: adding the same id twice leaves two entries, and toString
	 * prints both.
	 */
	public void addCategory(String id, String name, String icon, String primary) {

		VenueCategory category = new VenueCategory();
		category.setId(id);
		category.setName(name);
		category.setIcon(icon);
		category.setPrimary(primary);

		m_categories.add(category);

	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append("Id: ").append(m_id).append(LINE_SEPERATOR);
		sb.append("Name: ").append(m_name).append(LINE_SEPERATOR);
		sb.append("Verified: ").append(m_verified).append(LINE_SEPERATOR);
		// Location and category text already ends each line with CRLF, so nothing is appended
		// after them. With one category, the output ends with "Category: Id: ...\r\n" through
		// "Primary: ...\r\n".
		sb.append("Location: ").append(m_location.toString());

		for (int i = 0; i < m_categories.size(); i++) {
			sb.append("Category: ").append(m_categories.get(i).toString());
		}
		return sb.toString();
	}

	public String getJsnItem() {
		return m_jsnItem;
	}

	public void setJsnItem(String jsnItem) {
		m_jsnItem = jsnItem;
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

	public String getVerified() {
		return m_verified;
	}

	public void setVerified(String verified) {
		this.m_verified = verified;
	}

	public VenueLocation getLocation() {
		return m_location;
	}

	public void setLocation(VenueLocation location) {
		this.m_location = location;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<VenueCategory> getCategories() {
		return m_categories;
	}

	public void setCategories(List<VenueCategory> categories) {
		this.m_categories = categories;
	}

    private Venue(Parcel in) {
        readFromParcel(in);
    }
}
