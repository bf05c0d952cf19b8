/*
 * Abstract base for statistics events, which report their kind through getType and share one
 * Parcel creator. createFromParcel delegates to WeFiParcelable.readParcel and casts the result, so
 * a parcel holding another WeFiParcelable type fails with ClassCastException.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

abstract public class WeFiStatEventsITF extends WeFiParcelable
{
	public abstract WeFiStatisticsEventType getType();
	// Creator
	public static final Parcelable.Creator<WeFiStatEventsITF> CREATOR = new Parcelable.Creator<WeFiStatEventsITF>()
	{
		public WeFiStatEventsITF createFromParcel(Parcel in)
		{
			return (WeFiStatEventsITF)WeFiParcelable.readParcel(in);
		}
		@Override
		public WeFiStatEventsITF[] newArray(int size) {
			return new WeFiStatEventsITF[size];
		}
	};
}
