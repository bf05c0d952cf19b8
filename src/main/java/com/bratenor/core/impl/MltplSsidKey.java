/*
 * Equality and hashing ignore the exact encryption mode and use only its group from WfCoreType,
 * together with the SSID and beacon type, so modes in one group share a key. equals defers to
 * SameGroup, and hashCode mixes the same three values, keeping equal keys on equal hashes.
 */
package com.bratenor.core.impl;

import com.bratenor.core.type.WfCoreType;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.types.Ssid;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;

// Key grouping access points by SSID, encryption mode group and beacon type
public class MltplSsidKey implements WfUnknownItf
{
	protected Ssid mSsid;
	protected TEncMode mEncMode;
	protected TBeaconType mType;

	public static MltplSsidKey Create(Ssid ssid, TEncMode encMode, TBeaconType type)
	{
		// Null SSIDs are rejected with a logged IllegalArgumentException; the given Ssid reference
		// is stored without copying.
		if (ssid == null)
		{
			throw WfLog.LogThrowable("MltplSsidKey", new IllegalArgumentException("ssid must be valid"));
		}
		MltplSsidKey self = new MltplSsidKey(ssid, encMode, type);
		return self;
	}

	private MltplSsidKey(Ssid ssid, TEncMode encMode, TBeaconType type)
	{
		this.mSsid = ssid;
		this.mEncMode = encMode;
		this.mType = type;
		
		if (ssid == null)
		{
			throw WfLog.LogThrowable("MltplSsidKey", new IllegalArgumentException("ssid must be valid"));
		}
	}

	@Override
	public int hashCode()
	{
		// The beacon ordinal shifted left by 8 plus the encryption group forms one value, so
		// ordinal 1 and group 2 give 258; modes in the same group therefore hash alike, as equals
		// requires.
		int temp = mType.ordinal() << 8;
		temp += WfCoreType.EncModeGroup(mEncMode);

		final int prime = 31;
		int result = prime * prime;
		result += mSsid.hashCode();
		result = prime * result + temp;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean ret = false;

		if (this == obj)
		{
			ret = true;
		} 
		else
		{
			if (obj == null)
			{
				ret = false;
			} 
			else if (getClass() != obj.getClass())
			{
				ret = false;
			} 
			else
			{
				MltplSsidKey other = (MltplSsidKey) obj;
				ret = SameGroup(mSsid, mEncMode, mType, other.mSsid, other.mEncMode, other.mType);
			}
		}
		return ret; 
	}

	public static boolean SameGroup(Ssid ssid1, TEncMode encMode1, TBeaconType type1,
			  						Ssid ssid2, TEncMode encMode2, TBeaconType type2)
	{
		boolean same = false;
		
		// Checks beacon type, then encryption group, then SSID; ssid1 must be non-null because its
		// equals is called.
		if (type1 == type2)
		{
			int encGroup1 = WfCoreType.EncModeGroup(encMode1);
			int encGroup2 = WfCoreType.EncModeGroup(encMode2);
		
			if (encGroup1 == encGroup2)
			{
				if (ssid1.equals(ssid2))
				{
					same = true;
				}
			}
		}

		return same; 
	}
}
