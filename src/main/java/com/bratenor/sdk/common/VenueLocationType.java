/*
 * Maps integer codes 0 and 1 to indoor and outdoor venue kinds and carries them through an Android
 * Parcel as that code. fromInt turns any other code into VENUE_INDOOR and logs it, while the
 * CREATOR uses readInt, so an unknown parcel value becomes NOT_SUPPORTED with no log.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 *  Specifies whether a venue is indoor or outdoor.
 * 
 */
public enum VenueLocationType implements Parcelable {

	VENUE_INDOOR(0),
    VENUE_OUTDOOR(1),
    NOT_SUPPORTED(32768);

    /**
     * This is the code written by writeToParcel, and readInt needs a case for it for the constant
     * to survive a parcel round trip.
     */
    private int m_val;
    
	VenueLocationType(int val) { m_val = val; }

    /**
     * For example, fromInt(1) gives VENUE_OUTDOOR, while fromInt(2) logs 2 and gives VENUE_INDOOR.
     */
    public static VenueLocationType fromInt(int val) {
    	VenueLocationType retVal = readInt(val);
    	if(NOT_SUPPORTED == retVal) {
    		retVal = VENUE_INDOOR;
    		WeLog.ex(new Exception("VenueLocationType unknown value"), "Value=", val);
    	}
    	return retVal;
    }
	
	private static VenueLocationType readInt(int val) {
		VenueLocationType retVal = NOT_SUPPORTED;
		switch (val){
		case 0:
			retVal = VENUE_INDOOR;
			break;
		case 1:
			retVal = VENUE_OUTDOOR;
			break;
		}
		return retVal;
	}
	
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeInt(m_val);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VenueLocationType> CREATOR = new Parcelable.Creator<VenueLocationType>() {
        public VenueLocationType createFromParcel(Parcel in) {
            return readInt(in.readInt());
        }

        public VenueLocationType[] newArray(int size) {
            return new VenueLocationType[size];
        }
    };
}
