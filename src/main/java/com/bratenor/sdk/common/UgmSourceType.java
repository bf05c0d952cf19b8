/*
 * Maps integer codes to venue source kinds and carries them through an Android Parcel as that
 * code. fromInt replaces unknown codes with WEFI_VENUE and logs them, while the CREATOR uses
 * readInt, so an unknown parcel value becomes NOT_SUPPORTED silently.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * Source of Users Generated Meta Data (Ugm Venue)
 * 
 */
public enum UgmSourceType implements Parcelable {
	
	FOURSQUARE_VENUE(0),
    WEFI_VENUE(1),
    CLEAR_TAG_VENUE(2),
    /**
     * No readInt case matches 32768, so this sentinel still round-trips through a parcel
     * unchanged.
     */
    NOT_SUPPORTED(32768);

    private final int m_Value;

	UgmSourceType(int value) {
		m_Value = value;
	}

	public int getValue() {
		return m_Value;
	}
	
    /**
     * For example, fromInt(2) gives CLEAR_TAG_VENUE, while fromInt(-1) logs -1 and gives
     * WEFI_VENUE, so callers of fromInt never receive NOT_SUPPORTED.
     */
    public static UgmSourceType fromInt(int value) {
    	UgmSourceType retVal = readInt(value);
    	if(NOT_SUPPORTED == retVal) {
    		retVal = UgmSourceType.WEFI_VENUE;
    		WeLog.ex(new Exception("UgmSourceType unknown value"), "Value=", value);
    	}
    	return retVal;
    }
	
	private static UgmSourceType readInt(int value) {
		UgmSourceType retVal = NOT_SUPPORTED;
		switch (value) {
			case 0:
				retVal = UgmSourceType.FOURSQUARE_VENUE;
				break;
			case 1:
				retVal = UgmSourceType.WEFI_VENUE;
				break;
            case 2: 
                retVal = UgmSourceType.CLEAR_TAG_VENUE;
                break;
		}
		return retVal;
	}
	
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeInt(m_Value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UgmSourceType> CREATOR = new Parcelable.Creator<UgmSourceType>() {
        public UgmSourceType createFromParcel(Parcel in) {
            return readInt(in.readInt());
        }

        public UgmSourceType[] newArray(int size) {
            return new UgmSourceType[size];
        }
    };	
}
