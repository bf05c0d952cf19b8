/*
 * Shared, lazily created map from SSID to WifiSSIDMap, used to recognise operator networks and to
 * format login usernames. Entries come only from addSSID, since loadSettings adds nothing, and
 * reloadSettings empties the map. Lookups swallow the NullPointerException raised for an unknown
 * SSID and return a fallback.
 */
package com.gallania.wififinder.model;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class TNetworkMapManager {
	
	/**
	 * Placeholder in a username format that is replaced by the real username.
	 */
	private static final String kUsernameToken = "__USERNAME__";
	
	private static TNetworkMapManager singletonObject;

	HashMap<String,WifiSSIDMap> m_NetworkMap = new HashMap<String,WifiSSIDMap>();

    /** Private constructor - enforce shared class **/
	private TNetworkMapManager() {
		loadSettings();
	};

	/** clear storage and set defaults **/
	public void reloadSettings() {
		m_NetworkMap = new HashMap<String,WifiSSIDMap>(); 
		loadSettings();
	}
	
	public void addSSID(String inSSID) {
		// Every SSID gets the same fixed network details. Adding an SSID again replaces its
		// earlier entry.
		WifiSSIDMap newMap = new WifiSSIDMap(inSSID, "TWCWifi", "TWCWifi", kUsernameToken, "twc");
		m_NetworkMap.put(inSSID, newMap);
		Log.d("WifiFinder_","Added new ssid: " + inSSID);
	}

	public boolean isOperatorNetwork(String inSSID) {
		boolean retValue = false;
		
		String opNetwork = this.getOperatorNetwork(inSSID);
		// An SSID counts as an operator network only when its entry has a non-empty network name.
		if (!TextUtils.isEmpty(opNetwork)) {
			retValue = true;
		}
 
		return retValue;
	}

	
	public String getOperatorNetwork(String inSSID) {
		String retStr = "";
				
		if (inSSID != null) {
			try {
				WifiSSIDMap foundItem = m_NetworkMap.get(inSSID);
				// For an unknown SSID, get returns null, and the resulting NullPointerException is
				// caught, leaving "".
				retStr = foundItem.m_NetworkName; 
			} catch(Exception ex) {
			}
		}
		
		return retStr;
		
	}

	
	public String getFormattedUsernameForNetwork(String inSSID, String inUsername) {
		String retStr = inUsername;
				
		try {
			WifiSSIDMap foundItem = m_NetworkMap.get(inSSID);
			if (foundItem == null) {
				retStr = inUsername;
			}
			// When foundItem is null, this line throws, and the catch returns inUsername.
			String formatStr = foundItem.m_UsernameFormat;
			
			if (!TextUtils.isEmpty(formatStr)) {
				// Example: a format "pre_" plus the token and the username "user1" give
				// "pre_user1". An empty format leaves the username unchanged.
				retStr = formatStr.replace(kUsernameToken, inUsername);
			}
			
		} catch(Exception ex) {
			retStr = inUsername;
		}
		
		
		return retStr;
	}
	
	
	/** no networks are preloaded; they are added through addSSID **/
	private void loadSettings() {
	}
	
	
	// Shared instance 

	
	/** get shared instance **/
	public synchronized static TNetworkMapManager sharedManager() {
		// Creation is lazy and guarded by the class lock through synchronized.
		if (singletonObject == null) {
			singletonObject = new TNetworkMapManager();
		}
		return singletonObject;
	}
	
	/** Prevent cloning **/
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

}
