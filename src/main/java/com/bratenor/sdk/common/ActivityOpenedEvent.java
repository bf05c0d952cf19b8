package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityOpenedEvent extends WeFiStatEventsITF {

	/**
	 * No-argument form leaves the activity type null.
	 */
	public ActivityOpenedEvent(){
		
	}
	
	public ActivityOpenedEvent(WeFiActivityType activityType){
		m_activityType = activityType;
	}

	public WeFiActivityType getActivityType() {
		return m_activityType;
	}

	/**
	 * Declared after its accessors; field order here does not affect the parcel layout.
	 */
	private WeFiActivityType m_activityType;

	@Override
	public WeFiStatisticsEventType getType() {
		return WeFiStatisticsEventType.ACTIVITY_OPENED;
	}
	
	/**
	 * Implement the Parcelable interface
	 */
	public static final Parcelable.Creator<ActivityOpenedEvent> CREATOR =
            new Parcelable.Creator<ActivityOpenedEvent>() {
		@Override
		public ActivityOpenedEvent createFromParcel(Parcel in) {
			return new ActivityOpenedEvent(in);
		}

		@Override
		public ActivityOpenedEvent[] newArray(int size) {
			return new ActivityOpenedEvent[size];
		}
	};
	
	/**
	 * Fields are read into this event by the base readFromParcel, from what the base class writes.
	 */
	private ActivityOpenedEvent(Parcel in){
		this.readFromParcel(in);
	}
}
