/*
 * Encodes the kind of change applied to a counter (set, increase or decrease) as codes 0 to 2,
 * with conversion from ints and transport through Android parcels. fromInt logs an unrecognised
 * code and turns it into COUNTER_SET. The parcel creator turns the same code into NOT_SUPPORTED.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeANDSFCounterOperation implements Parcelable {
	COUNTER_SET(0), COUNTER_INCREASE(1), COUNTER_DECREASE(2), NOT_SUPPORTED(32768);



	private final int m_Value;

	public static WeANDSFCounterOperation  fromInt(int val) {
		WeANDSFCounterOperation  retVal = readInt(val);
		if (retVal == WeANDSFCounterOperation.NOT_SUPPORTED){
			// Because the fallback is COUNTER_SET, an unknown code such as 7 is treated as an
			// overwrite, not as an increase or a decrease.
			retVal = WeANDSFCounterOperation.COUNTER_SET;
			WeLog.ex(new Exception("WeANDSFCounterOperation unknown value"), "Value=", val);
		}
		return retVal;
	}
	
	private static WeANDSFCounterOperation  readInt(int val){
		WeANDSFCounterOperation  retVal = WeANDSFCounterOperation.NOT_SUPPORTED; //future versions not supported
		
		switch(val){
			case 0:
				retVal = WeANDSFCounterOperation.COUNTER_SET;
				break;
			case 1:
				retVal = WeANDSFCounterOperation.COUNTER_INCREASE;
				break;
			case 2:
				retVal = WeANDSFCounterOperation.COUNTER_DECREASE;
				break;
		}
		return retVal;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_Value);
	}

	public int describeContents() {
		return 0;
	}

    public static final Parcelable.Creator<WeANDSFCounterOperation> CREATOR
	    = new Parcelable.Creator<WeANDSFCounterOperation>() {
	  public WeANDSFCounterOperation createFromParcel(Parcel in) {
	    return WeANDSFCounterOperation.readInt(in.readInt());
	  }
	
	  public WeANDSFCounterOperation[] newArray(int size) {
	    return new WeANDSFCounterOperation[size];
	  }
	};

	private WeANDSFCounterOperation(int value) {
		m_Value = value;
	}

	/**
	 * Returns the numeric code that writeToParcel sends, so COUNTER_DECREASE gives 2.
	 */
	public int value(){
		return m_Value;
	}

}
