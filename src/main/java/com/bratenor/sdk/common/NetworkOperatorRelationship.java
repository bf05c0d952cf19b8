/*
 * Maps int codes to operator-relationship constants and carries them across Android Parcels as a
 * single int. Outside callers decode through fromInt, which logs and returns UNKNOWN for any code
 * other than 0 to 6. The Parcel creator decodes through readInt directly, so there an unknown code
 * comes back as NOT_SUPPORTED.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum NetworkOperatorRelationship implements Parcelable
{
	UNKNOWN(0),
	HOME_OWN_NETWORK(1),
	NATIONAL_ROAMING_PARTNER(2),
	INTERNATIONAL_ROAMING_PARTNER(3),
	OTHER_ROAMING_PARTNER(4),
	CORPORATE(5),
	COMPETITOR(6),
	NOT_SUPPORTED(0x00008000);
	
	private int m_val;
	
	private NetworkOperatorRelationship(int value)
	{
		m_val = value;
	}

	public static NetworkOperatorRelationship fromInt(int val)
	{
		// Example: fromInt(9) gets NOT_SUPPORTED from readInt, logs an exception with Value=9 and
		// returns UNKNOWN, while fromInt(2) returns NATIONAL_ROAMING_PARTNER without logging.
		NetworkOperatorRelationship retVal = readInt(val);

		if (retVal == NetworkOperatorRelationship.NOT_SUPPORTED)
		{
			retVal = NetworkOperatorRelationship.UNKNOWN;
			WeLog.ex(new Exception("NetworkOperatorRelationship unknown value"),
					"Value=", val);
		}
		return retVal;
	}

	private static NetworkOperatorRelationship readInt(int val)
	{
		NetworkOperatorRelationship retVal;

		switch (val)
		{
		case 0:
			retVal = UNKNOWN;
			break;
		case 1:
			retVal = HOME_OWN_NETWORK;
			break;
		case 2:
			retVal = NATIONAL_ROAMING_PARTNER;
			break;
		case 3:
			retVal = INTERNATIONAL_ROAMING_PARTNER;
			break;
		case 4:
			retVal = OTHER_ROAMING_PARTNER;
			break;
		case 5:
			retVal = CORPORATE;
			break;
		case 6:
			retVal = COMPETITOR;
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

    public static final Creator<NetworkOperatorRelationship> CREATOR = new Creator<NetworkOperatorRelationship>() {
        public NetworkOperatorRelationship createFromParcel(Parcel in) 
        {
             // Uses readInt rather than fromInt, so nothing is logged and NOT_SUPPORTED is kept
             // for an unrecognised int.
             return NetworkOperatorRelationship.readInt(in.readInt());
        }

        public NetworkOperatorRelationship[] newArray(int size) {
             return new NetworkOperatorRelationship[size];
        }
   };
}
