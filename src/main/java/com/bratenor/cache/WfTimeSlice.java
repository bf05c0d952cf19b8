/*
 * Holds a time of day to the minute, checked to be in range when it is created. Both factory
 * methods pass through the hour-and-minute one, so every instance holds an hour of 0–23 and a
 * minute of 0–59. Equality compares the minute-of-day value.
 */
package com.bratenor.cache;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;

public class WfTimeSlice implements WfUnknownItf {

	/**
	 * Bytes are enough here because the factory checks the range first, so the casts to byte never
	 * lose a value.
	 */
	private byte mBeginHour;
	private byte mBeginMinute;

	/**
	 * Checks the range before narrowing to byte. For example, (24, 0) is logged and thrown as
	 * IllegalArgumentException rather than stored.
	 */
	public static WfTimeSlice GetInstance(int beginHour, int beginMinute) {
		if (beginHour < 0 || beginHour > 23) {
			throw WfLog.LogThrowable("WfTimeSlice"
					, new IllegalArgumentException("Bad hour: " + beginHour));
		}
		if (beginMinute < 0 || beginMinute > 59) {
			throw WfLog.LogThrowable("WfTimeSlice"
					, new IllegalArgumentException("Bad minute: " + beginMinute));
		}
		WfTimeSlice self = new WfTimeSlice((byte) beginHour, (byte) beginMinute);
		return self;
	}

	/**
	 * Accepts 0 to 1439 and splits the value into hour and minute. For example, 605 gives 605/60 =
	 * 10 and 605%60 = 5, which is 10:05.
	 */
	public static WfTimeSlice GetInstance(int minutesFromMidnight) {
		if (minutesFromMidnight < 0 || minutesFromMidnight > 24 * 60 - 1) {
			throw WfLog.LogThrowable("WfTimeSlice"
					, new IllegalArgumentException("Bad minutesFromMidnight: " + minutesFromMidnight));
		}
		int hour = minutesFromMidnight / 60;
		int minute = minutesFromMidnight % 60;
		WfTimeSlice self = WfTimeSlice.GetInstance(hour, minute);
		return self;
	}

	/**
	 * Builds the copy through GetInstance, so it passes the same range checks as the original.
	 */
	public WfTimeSlice Clone() {
		WfTimeSlice copy = GetInstance(mBeginHour, mBeginMinute);
		return copy;
	}

	// hidden constructor
	private WfTimeSlice(byte beginHour, byte beginMinute) {
		mBeginHour = beginHour;
		mBeginMinute = beginMinute;
	}

	public int GetBeginHour() {
		return mBeginHour;
	}

	public int GetBeginMinute() {
		return mBeginMinute;
	}

	/**
	 * The reverse of the minute-of-day factory: 10:05 gives 10*60+5 = 605.
	 */
	public int GetBeginMinutesFromMidnight() {
		int ret = mBeginHour * 60 + mBeginMinute;
		return ret;
	}

	/**
	 * Pads each part to two digits, so hour 9 and minute 5 print as "09:05".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		if (mBeginHour < 10) {
			sb.append('0');
		}
		sb.append(mBeginHour);
		sb.append(':');
		if (mBeginMinute < 10) {
			sb.append('0');
		}
		sb.append(mBeginMinute);
		String ret = sb.toString();
		return ret;
	}

	/**
	 * The do/while(false) block serves as a breakable block with a single return. Two instances
	 * are equal when their minute-of-day values match.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean equals;
		do {
			if (this == obj) {
				equals = true;
				break;
			}
			if (obj == null) {
				equals = false;
				break;
			}
			if (getClass() != obj.getClass()) {
				equals = false;
				break;
			}
			WfTimeSlice other = (WfTimeSlice) obj;
			if (GetBeginMinutesFromMidnight() != other.GetBeginMinutesFromMidnight()) {
				equals = false;
				break;
			}
			equals = true;
		} while (false);
		return equals;
	}

}
