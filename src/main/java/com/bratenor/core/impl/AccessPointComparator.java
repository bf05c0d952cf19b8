package com.bratenor.core.impl;

import com.bratenor.core.type.TPreferenceGroup;

/*
 * AccessPointComparator
 * 
 * Sort APs by preference group, then by WiFi quality, then by RSSI
 * This class is immutable!
 */
abstract class AccessPointComparator implements AccessPointComparatorItf
{
	public AccessPointComparator()
	{
	}

	/**
	 * Smaller group ordinal sorts first; within a group, higher quality sorts first, then higher
	 * RSSI. Example: RSSI -40 vs -70 gives -70 - (-40) = -30, so the -40 AP comes first.
	 */
	public int compare(AccessPoint first, AccessPoint second)
	{
		TPreferenceGroup firstGroup = first.GetPreferenceGroup();
		TPreferenceGroup secondGroup = second.GetPreferenceGroup();

		int result;

		if (firstGroup == secondGroup)
		{
			int firstQual = first.GetWiFiQuality();
			int secondQual = second.GetWiFiQuality();
			if (firstQual == secondQual)
			{
				int firstVal = first.GetRssi_dBm();
				int secondVal = second.GetRssi_dBm();

				// RSSI values in dBm share a sign, so the difference stays small and cannot
				// overflow.
				result = secondVal - firstVal; // subtraction works with difference when same sign
			}
			else
			{
				result = secondQual - firstQual;
			}
		}
		else
		{
			result = firstGroup.ordinal() - secondGroup.ordinal();
		}
		
		return result;
	}


}
