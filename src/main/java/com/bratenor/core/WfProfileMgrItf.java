package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;

/**
 * Tracks profiles keyed by beacon type, SSID and encryption mode.
 */
public interface WfProfileMgrItf extends WfUnknownItf
{
	/**
	 * Notifies when a profile has been added or modifed
	 * @param type The type of profile to add/modify
	 * @param ssid 
	 * @param encMode
	 */
	void OnProfileAdded(TProfileModifier modifier, TBeaconType type, Ssid ssid, TEncMode encMode);

	/**
	 * Notifies when a profile has been removed 
	 * @param type The type of profile removed
	 * @param ssid 
	 * @param encMode
	 */
	void OnProfileRemoved(TProfileModifier modifier, boolean force, TBeaconType type, Ssid ssid, TEncMode encMode);

	/**
	 * Returns the profile for this beacon type, SSID and encryption mode.
	 */
	WfProfileItf GetWeFiProfile(TBeaconType beaconType, Ssid ssid, TEncMode encMode);
  
}
