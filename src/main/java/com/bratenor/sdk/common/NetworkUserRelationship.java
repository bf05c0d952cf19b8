/*
 * Maps int codes 0 to 2 to user-network relationship constants and carries them across Android
 * Parcels as one int. fromInt logs and returns UNKNOWN for any other code, while the Parcel
 * creator calls readInt directly and so yields NOT_SUPPORTED for such a code.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum NetworkUserRelationship implements Parcelable
{
	UNKNOWN(0),
	HOME_NETWORK(1),
	WORKPLACE_NETWORK(2),
	NOT_SUPPORTED(0x00008000);
	
	private int m_val;
	
	private NetworkUserRelationship(int value)
	{
		m_val = value;
	}

	public static NetworkUserRelationship fromInt(int val)
	{
		NetworkUserRelationship retVal = readInt(val);

		if (retVal == NetworkUserRelationship.NOT_SUPPORTED)
		{
			retVal = NetworkUserRelationship.UNKNOWN;
			WeLog.ex(new Exception("NetworkUserRelationship unknown value"),
					"Value=", val);
		}
		return retVal;
	}

	/**
	 * Lookup without logging; each constant's code needs a case here, or that constant, once
	 * written by writeToParcel, reads back as NOT_SUPPORTED.
	 */
	private static NetworkUserRelationship readInt(int val)
	{
		NetworkUserRelationship retVal;

		switch (val)
		{
		case 0:
			retVal = UNKNOWN;
			break;
		case 1:
			retVal = HOME_NETWORK;
			break;
		case 2:
			retVal = WORKPLACE_NETWORK;
			break;
		default: 
			retVal = NOT_SUPPORTED;
			break;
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

    public static final Creator<NetworkUserRelationship> CREATOR = new Creator<NetworkUserRelationship>() {
        public NetworkUserRelationship createFromParcel(Parcel in) 
        {
             // Example: a parcelled 2 reads back as WORKPLACE_NETWORK, and a parcelled 5 as
             // NOT_SUPPORTED.
             return NetworkUserRelationship.readInt(in.readInt());
        }

        public NetworkUserRelationship[] newArray(int size) {
             return new NetworkUserRelationship[size];
        }
   };
	
}
