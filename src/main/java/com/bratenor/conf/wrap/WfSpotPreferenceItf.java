package com.bratenor.conf.wrap;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TEncMode;

/**
 * One spot preference, identified by either an SSID or a BSSID; the BSSID kind is created without
 * affinity or encryption mode.
 */
public interface WfSpotPreferenceItf extends WfUnknownItf
{
	/**
	 * @return the Affinity
	 */
	TAffinity GetAffinity();


	/** 
	 * @return the bssid
	 */
	Bssid GetBssid();
	
	
	/** 
	 * @return the ssid
	 */
	Ssid GetSsid();
	
	
	/**
	 * @return the EncMode
	 */
	TEncMode GetEncMode();


	/**
	 * True means the blacklist preference can expire; a stored item with no flag reads as true.
	 */
	boolean GetExpireBlacklisted();
	

	TUserPreference GetUserPreference();

	
	/**
	 * Time the preference was set; it is filled with the local time if none was stored.
	 */
	long GetUserPreferenceTime();
	
	
	/**
	 * @param expireBlacklisted
	 */
	boolean RefreshUserPreference(boolean expireBlacklisted);
	
	
	/**
	 * @param affinity the Affinity to set
	 */
	void SetAffinity(TAffinity affinity);
	
	
	/**
	 * @param encMode the EncMode to set
	 */
	void SetEncMode(TEncMode encMode);
	
	
	
	/**
	 * @param user_preference
	 * @param expireBlacklisted
	 */
	void SetUserPreference(TUserPreference user_preference, boolean expireBlacklisted);
}
