package com.bratenor.conf.wrap;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.xcpt.WfException;

/**
 * Indexed collection of spot preferences; all calls except Open, IsOpen, Close and Size need the
 * array to be open.
 */
public interface WfSpotPreferenceArrayItf extends WfUnknownItf
{
	/**
	 * @param ssid
	 * @param pref
	 * @param expireBlacklisted
	 * @param prefTime
	 * @param affinity
	 * @param encMode
	 * @throws WfException
	 */
	void AddSpotPreference(Ssid ssid, TUserPreference pref, boolean expireBlacklisted,
			long prefTime, TAffinity affinity, TEncMode encMode) throws WfException;
	
	
	/**
	 * Adds a preference keyed by BSSID.
	 * 
	 * @param bssid
	 * @param pref
	 * @param prefTime
	 * @throws WfException
	 */
	void AddSpotPreferenceBc(Bssid bssid, TUserPreference pref, long prefTime) throws WfException;
	
	
	/**
	 * Closing does not check whether the array is open.
	 */
	void Close();
	
	
	/**
	 * @param n
	 * @return
	 * @throws WfException 
	 */
	WfSpotPreferenceItf GetSpotPreference(int n) throws WfException; 
	
	
	/**
	 * Reflects the open state of the underlying config array.
	 */
	boolean IsOpen();
	
	
	void Open() throws WfException;
	
	
	void RemoveAll() throws WfException;
	
	
	/**
	 * @param n
	 * @throws WfException 
	 */
	void RemoveSpotPreference(int n) throws WfException;
	
	
	/**
	 * Number of stored items, SSID and BSSID kinds together.
	 */
	int Size();
}
