/*
 * Encodes server conversation states as codes 0 to 8 plus a NOT_SUPPORTED sentinel, and moves them
 * through an Android Parcel as one int. fromInt decodes through readInt and, after logging, turns
 * an unknown code into NONE. createFromParcel returns readInt's result unchanged, so an unknown
 * parcelled code stays NOT_SUPPORTED. The constructor stores each code in m_Value, which
 * writeToParcel writes and readInt reverses.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum WeFiServerState implements Parcelable
{
	NONE(0), SEND_ACCESS(1), SEND_REGISTER(2), SEND_CONNECT(3), SEND_TOPOLOGY(4), SEND_BEHAVIOR(5), SESSION_EXPIRED(6), LAST_PACKET_FAILED(7), CONVERSATION_SUCCEEDED(8), NOT_SUPPORTED(32768);
	
	private final int m_Value;

	public static WeFiServerState fromInt(int val)
	{
		WeFiServerState retVal = readInt(val);
		if (retVal == NOT_SUPPORTED)
		{
			retVal = NONE;
			WeLog.ex(new Exception("WeFiServerState unknown value"),"Value=",val);
		}
		return retVal;
	}
	private static WeFiServerState readInt(int val)
	{
		// NOT_SUPPORTED is the starting value, so any code without a case, such as -1 or 9, falls
		// through the default and comes back as the sentinel.
		WeFiServerState retVal = NOT_SUPPORTED;
		switch(val)
		{
		case 0:
			retVal = NONE;
			break;
		case 1:
			retVal = SEND_ACCESS;
			break;
		case 2:
			retVal = SEND_REGISTER;
			break;
		case 3:
			retVal = SEND_CONNECT;
			break;
		case 4:
			retVal = SEND_TOPOLOGY;
			break;
		case 5:
			retVal = SEND_BEHAVIOR;
			break;
		case 6:
			retVal = SESSION_EXPIRED;
			break;
		case 7:
			retVal = LAST_PACKET_FAILED;
			break;
		case 8:
			retVal = CONVERSATION_SUCCEEDED;
			break;

		default:
			break;
		}
		return retVal;
	}

	public static final Creator<WeFiServerState> CREATOR = new Creator<WeFiServerState>()
	{
		@Override
		public WeFiServerState createFromParcel(Parcel in)
		{
			return readInt(in.readInt());
		}

		@Override
		public WeFiServerState[] newArray(int size) {
			return new WeFiServerState[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(m_Value);
	}

	WeFiServerState(int nVal)
	{
		m_Value = nVal;
	}

}
