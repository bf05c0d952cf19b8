/*
 * Download state of the communication cache, passed through a Parcel as its int code. readInt maps
 * 0 and 1 to the two real states and any other code to NOT_SUPPORTED, which fromInt replaces with
 * DOWNLOAD_START.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * Communication Cache
 */
public enum CommCacheState implements Parcelable {
	
	DOWNLOAD_START(0),
	DOWNLOAD_COMPLETE(1),
	
	/**
	 * Marks unrecognized codes; because 0x8000 has no case in readInt, a parcelled NOT_SUPPORTED
	 * reads back unchanged.
	 */
	NOT_SUPPORTED (0x8000);
	
	private final int m_Value;
	CommCacheState(int value){
		this.m_Value = value;
	}
	
	/**
	 * An unknown code such as 5 gives DOWNLOAD_START plus a logged exception; CREATOR skips this
	 * fallback and may return NOT_SUPPORTED.
	 */
	public static CommCacheState fromInt(int val)
	{
		CommCacheState retVal = readInt(val);
		if ( retVal == NOT_SUPPORTED ) {
			retVal = DOWNLOAD_START;
			WeLog.ex( new Exception("CommCacheState unknown value"),
					  "Value=", val);
		}
		return retVal;
	}
    private static CommCacheState readInt(int val)
	{
		CommCacheState retVal = NOT_SUPPORTED;
		switch( val ) {
		case 0: retVal = DOWNLOAD_START; break;
		case 1: retVal = DOWNLOAD_COMPLETE; break;
		default: break;
		}
		return retVal;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_Value);		
	}
	
    public static final Parcelable.Creator<CommCacheState> CREATOR = new Parcelable.Creator<CommCacheState>() {
        @Override
        public CommCacheState createFromParcel(Parcel in) {
            return readInt(in.readInt());
        }

        @Override
        public CommCacheState[] newArray(int size) {
            return new CommCacheState[size];
        }
    };
}
