/*
 * Distribution method as an enum that is parcelled as its int code. readInt turns 0 and 1 into
 * SPREAD and NEAR_BY and any other code into NOT_SUPPORTED; fromInt substitutes SPREAD for that
 * sentinel.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum DistributionMethodType implements Parcelable {

	SPREAD(0),
	NEAR_BY(1),

	/**
	 * Sentinel for codes readInt does not know; 0x8000 itself falls to the default branch, so it
	 * survives a parcel round trip.
	 */
	NOT_SUPPORTED (0x8000);

	private int m_val;
	DistributionMethodType(int value){
		this.m_val = value;
	}

	/**
	 * Input 3, for example, returns SPREAD and logs an exception; CREATOR uses readInt instead and
	 * keeps NOT_SUPPORTED.
	 */
	public static DistributionMethodType fromInt(int val)
	{
		DistributionMethodType retVal = readInt(val);
		if ( retVal == NOT_SUPPORTED ) {
			retVal = SPREAD;
			WeLog.ex( new Exception("DistributionMethodType unknown value"),
					"Value=", val);
		}
		return retVal;
	}
	private static DistributionMethodType readInt(int val)
	{
		DistributionMethodType retVal = NOT_SUPPORTED;
		switch( val ) {
		case 0: retVal = SPREAD; break;
		case 1: retVal = NEAR_BY; break;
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
		dest.writeInt(m_val);		
	}

	public static final Parcelable.Creator<DistributionMethodType> CREATOR = new Parcelable.Creator<DistributionMethodType>() {
		@Override
		public DistributionMethodType createFromParcel(Parcel in) {
			return readInt(in.readInt());
		}

		@Override
		public DistributionMethodType[] newArray(int size) {
			return new DistributionMethodType[size];
		}
	};

}
