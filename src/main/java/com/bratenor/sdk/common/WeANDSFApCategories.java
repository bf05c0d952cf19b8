/*
 * Lists access point categories, each with a fixed integer code and a display name, and converts
 * them three ways: by code through fromInt and the Parcel CREATOR, by display name through
 * fromString, and into a UGM category record through toWeANDSFUgmCategory. Codes are not
 * contiguous, so every code needs its own switch case in readInt. fromInt replaces unknown codes
 * with NONE and logs them, while the CREATOR and fromString return NOT_SUPPORTED instead.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 *  List of WeANDSF AP categories
 * 
 */
public enum WeANDSFApCategories implements Parcelable {

	NONE(0, "Unknown"),
	RESTAURANT(1, "Restaurant"),
	TRANSPORTATION(3, "Transport"),
	LIBRARY(5, "Library"),
	HOTEL(7, "Hotel"),
	COFFEESHOP(8, "Cafe"),
	/**
	 * OTHER and OTHER2 share the display name "Public Wi-Fi", so fromString maps that name only to
	 * OTHER, which comes first in declaration order. A record built from OTHER2 therefore maps
	 * back to OTHER.
	 */
	OTHER(14, "Public Wi-Fi"),
	EDUCATION(18, "Education"),
	AIRPORT(20, "Airport"),
	ENTERTAINMENT(22, "Entertainment"),
	SHOP(26, "Shop"),
	MEDICAL(28, "Medical"),
	TOURIST(29, "Tourist"),
	BIZ_CENTER(31, "Biz Center"),
	WEFI_PREMIUM(32, "WeFi Premium"),
	MUNICIPAL(33, "Municipal"),
	PORTABLE(34, "Portable"),
	OTHER2(35, "Public Wi-Fi"),
	RESIDENTIAL_SHARED(36, "Public Residence"),
	WORKPLACE_SHARED(37, "Public Business"),
	ONBOARD(39, "Onboard"),
    NOT_SUPPORTED(32768, "");



    private final int m_Value;
    private String m_displayName;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_Value);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * @return the ANDSF UGM record representation of this category
	 */
	public WeANDSFUgmCategory toWeANDSFUgmCategory(){
		WeANDSFUgmCategory ugmCat = new WeANDSFUgmCategory();
		// The source type is WEFI_VENUE whichever category this is. For example, COFFEESHOP gives
		// a record with category "Cafe".
		ugmCat.setSrcType(UgmSourceType.WEFI_VENUE);
		ugmCat.setCategory(m_displayName);
		return ugmCat;
	}

	/**
	 * Translate an int to a category; unknown values give NONE
	 */
    public static WeANDSFApCategories fromInt(int intCat) {
    	// For example, fromInt(2) falls in a gap between codes, so 2 is logged and NONE is
    	// returned.
    	WeANDSFApCategories result = readInt(intCat);
    	if(NOT_SUPPORTED == result) {
    		result = NONE;
    		WeLog.ex(new Exception("WeANDSFApCategories unknown value"), "Value=", intCat);
    	}
    	return result;
    }    
    /**
     * Must list each code used in the declarations. A constant without a case reads back from a
     * parcel as NOT_SUPPORTED.
     */
    private static WeANDSFApCategories readInt(int intCat) {
		WeANDSFApCategories result = NOT_SUPPORTED;
		switch (intCat) {
			case 0: result = NONE; break;
			case 1: result = RESTAURANT; break;
			case 3: result = TRANSPORTATION; break;
			case 5: result = LIBRARY; break;
			case 7: result = HOTEL; break;
			case 8: result = COFFEESHOP; break;
			case 14: result = OTHER; break;
			case 18: result = EDUCATION; break;
			case 20: result = AIRPORT; break;
			case 22: result = ENTERTAINMENT; break;
			case 26: result = SHOP; break;
			case 28: result = MEDICAL; break;
			case 29: result = TOURIST; break;
			case 31: result = BIZ_CENTER; break;
			case 32: result = WEFI_PREMIUM; break;
			case 33: result = MUNICIPAL; break;
			case 34: result = PORTABLE; break;
			case 35: result = OTHER2; break;
			case 36: result = RESIDENTIAL_SHARED; break;
			case 37: result = WORKPLACE_SHARED; break;
			case 39: result = ONBOARD; break;
		}
		return result;
	}  
    
    /**
     * Translate strings to the predefined categories
     * 
     * @param cat a string representation of the category
     * @return enum for the predefined category , NOT_SUPPORTED if didn't succeed.
     */
    public static WeANDSFApCategories fromString(String cat) {

            if (cat != null) {
                    // values() runs in declaration order and the first case-insensitive match
                    // wins, so "cafe" gives COFFEESHOP. Null input skips the loop and yields
                    // NOT_SUPPORTED.
                    for (WeANDSFApCategories categories : WeANDSFApCategories.values()) {
                            if (cat.equalsIgnoreCase(categories.m_displayName)) return categories;
                    }
            }
            return NOT_SUPPORTED;
    }

    WeANDSFApCategories(int value, String name)
	{
		m_displayName = name;
		m_Value = value;
	}
    
	public static final Parcelable.Creator<WeANDSFApCategories> CREATOR = new Parcelable.Creator<WeANDSFApCategories>() {
		public WeANDSFApCategories createFromParcel(Parcel in) {
			return readInt(in.readInt());
		}

		public WeANDSFApCategories[] newArray(int size) {
			return new WeANDSFApCategories[size];
		}
	};

    public String getDisplayName() { return m_displayName; }
}
