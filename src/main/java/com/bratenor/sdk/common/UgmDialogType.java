/*
 * Maps integer dialog-type codes 0 to 5 to constants and carries them through an Android Parcel as
 * that code, which getValue also exposes. fromInt turns unknown codes into UGM_DIALOG_UNKNOWN and
 * logs them, while the CREATOR calls readInt instead, so an unknown code read from a parcel
 * becomes NOT_SUPPORTED without a log entry.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum UgmDialogType implements Parcelable {
    UGM_DIALOG_UNKNOWN(0), 
    UGM_DIALOG_NOTIFICATION(1), 
    UGM_DIALOG_TAG(2), 
    UGM_DIALOG_RETAG(3), 
    API_UGM_TAG(4), 
    UGM_DIALOG_TAG_POPUP(5), 
    NOT_SUPPORTED(32768);
    
    private final int m_Value;
    
	UgmDialogType(int value){
		m_Value = value;
    }
    
	public int getValue() {return m_Value;}
	
    /**
     * For example, with fromInt(9), readInt returns NOT_SUPPORTED, so 9 is logged and
     * UGM_DIALOG_UNKNOWN is returned. fromInt(3) gives UGM_DIALOG_RETAG with no log.
     */
    public static UgmDialogType fromInt(int value) {
    	UgmDialogType retVal = readInt(value);
    	if(NOT_SUPPORTED == retVal) {
    		retVal = UGM_DIALOG_UNKNOWN;
    		WeLog.ex(new Exception("UgmDialogType unknown value"), "Value=", value);
    	}
    	return retVal;
    }
    
    /**
     * Each case must match the code given to its constant in the declaration. A new constant
     * without a case here reads back from a parcel as NOT_SUPPORTED.
     */
    private static UgmDialogType readInt(int value) {
    	UgmDialogType retVal = NOT_SUPPORTED;
    	switch (value){
    	case 0:
			retVal = UGM_DIALOG_UNKNOWN;
			break;
    	case 1:
			retVal = UGM_DIALOG_NOTIFICATION;
			break;
		case 2:
			retVal = UGM_DIALOG_TAG;
			break;
		case 3:
			retVal = UGM_DIALOG_RETAG;
			break;
		case 4:
			retVal = API_UGM_TAG;
			break;
		case 5:
			retVal = UGM_DIALOG_TAG_POPUP;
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

    public static final Parcelable.Creator<UgmDialogType> CREATOR = new Parcelable.Creator<UgmDialogType>() {
        public UgmDialogType createFromParcel(Parcel in) {
            return readInt(in.readInt());
        }

        public UgmDialogType[] newArray(int size) {
            return new UgmDialogType[size];
        }
    };	
}
