package com.bratenor.core;

import com.bratenor.behave.Traffic;
import com.bratenor.cache.WfCacheFileItf;
import com.bratenor.cache.findwifi.TLocationType;
import com.bratenor.cache.findwifi.TOrderBy;
import com.bratenor.cache.findwifi.WfFindWifiException;
import com.bratenor.cache.findwifi.WfFindWifiResultReceiverItf;
import com.bratenor.conf.wrap.WfSpotPreferenceItf;
import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.WfNetworkItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TLanguage;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.hes.TSpocButton;
import com.bratenor.types.loc.WfVicinity;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

/**
 * interface implemented by Ap Manager module
 * 
 */
public interface ApMgrItf extends WfUnknownItf
{
	/**
     * Searches for wifi matching the given criteria.
     * 
     * @param searchText text describing the required wifi
     * @param country country in which the wifi should be sought
     * @param region region in which the wifi should be sought
     * @param city city in which the wifi should be sought
     * @param street street on which the wifi should be sought
     * @param category of wifi requested
     * @param useCache if set to true, the search criteria will be taken from the last accurate cache hit
     * @param locationType which contains all the places that we need to search wifi for.
     * it is needed if the "useCache" flag is set to true.
     * @param includeHidden indicates if hidden wifi should be searched for
     * @param vicinity  is the network location that is needed for the location levels (street, city...)
     * @param maxResults maximum results to be returned
     * @param fromCache indicates if the results should be returned from cache or from server
     * @param filterPremium indicates if premium filter should be applied
     * @param ssidFilter a list of SSIDs that should be ruled out of the result set
     * @param orderBy field to order response by
     * @param minTime minimum time to search by
     * @param maxTime maximum time to search by
     * @param receiver handler of the result of the search 
     * @param bssidFilterList	send empty list to skip the bssid filter (default) 	
	 * @param language - selected language for search
     * @throws WfFindWifiException 
     */
	public void FindWifi(
		String searchText, 
		String country, 
		String region, 
		String city, 
		String street,
		TCategory category,
		boolean useCache,
		TLocationType locationType,
		boolean includeHidden, 
		WfVicinity vicinity, 
		int maxResults,
		boolean fromCache,
		boolean filterPremium, 
		ArrayList<WfStringAdapter> ssidFilter,
		TOrderBy orderBy,
		Long minTime,
		Long maxTime, 
		WfFindWifiResultReceiverItf receiver,
		ArrayList<WfStringAdapter> bssidFilterList,
		TLanguage language
		)throws WfFindWifiException, Exception;
	
	/**
     * Counts the wifi matching the given criteria.
     * 
     * @param searchText text describing the required wifi
     * @param country country in which the wifi should be sought
     * @param region region in which the wifi should be sought
     * @param city city in which the wifi should be sought
     * @param street street on which the wifi should be sought
     * @param category of wifi requested
     * @param useCache if set to true, the search criteria will be taken from the last accurate cache hit
     * @param locationType which contains all the places that we need to search wifi for.
     * it is needed if the "useCache" flag is set to true.
     * @param includeHidden indicates if hidden wifi should be searched for
     * @param vicinity  is the network location that is needed for the location levels (street, city...)
     * @param maxResults maximum results to be returned
     * @param fromCache indicates if the results should be returned from cache or from server
     * @param filterPremium indicates if premium filter should be applied
     * @param ssidFilter a list of SSIDs that should be ruled out of the result set
     * @param orderBy field to order response by
     * @param minTime minimum time to search by
     * @param maxTime maximum time to search by
     * @param receiver handler of the result of the search 
     * @param bssidFilter	send empty list to skip the bssid filter (default) 	
	 * @param language - selected language for search
     * @throws WfFindWifiException 
     */
	public void FindWifiCount(
		String searchText, 
		String country, 
		String region, 
		String city, 
		String street,
		TCategory category,
		boolean useCache,
		TLocationType locationType,
		boolean includeHidden, 
		WfVicinity vicinity, 
		int maxResults,
		boolean fromCache,
		boolean filterPremium, 
		ArrayList<WfStringAdapter> ssidFilter,
		TOrderBy orderBy,
		Long minTime,
		Long maxTime, 
		WfFindWifiResultReceiverItf receiver,
		ArrayList<WfStringAdapter> bssidFilter,
		TLanguage language
		)throws WfFindWifiException, Exception;
	
	/**
	 * a function used to trigger a save operation of the last find wifi results to the data base
	 * @throws WfFindWifiException 
	 */
	 public void SaveLastFindWifiResults() throws WfFindWifiException, Exception;
		
	/**
	 * a function used to trigger a deletion of the find wifi cache from the data base
	 * @throws WfFindWifiException 
	 */
	 public void ClearFindWifiUserSavedCache() throws WfFindWifiException, Exception;
	 
	/**
	 * Retrieve the BSSID of the AP with the given beacon type, ssid and encryption mode
	 * @param beaconType Beacon Type( AP/P2P )
	 * @param ssid 
	 * @param encMode 
	 * @return the BSSID
	 */
	Bssid GetBssidOf( TBeaconType beaconType, Ssid ssid, TEncMode encMode );
	
	/**
	 * Retrieve the connected AP object
	 * @return connected AP 
	 */
	AccessPointItf GetConnectedAccessPoint();
	
	
    /**
     * Retrieve AP data object by BSSID
     * @param bssid
     * @return access point or null if not found
     */
    AccessPointItf GetAccessPointByBssid(Bssid bssid);


    /**
     * 
     * Handle user selection on disclaimer for this ap
     * @param bssid
     * @param ok
     * @return true if is handled
     */
	boolean SetNonPublicDisclaimerResponse(Bssid bssid, boolean ok);

	/**
	 * Stores premium login credentials; the boolean result reports whether the call was handled,
	 * as with the disclaimer responses.
	 */
	boolean SetPremiumCredentials(String name, String password, String realm);

	/**
	 * Handle user selection on premium disclaimer for this ap
	 * 
	 * @param bssid
	 * @param ok
	 * @return true if is handled
	 */
	boolean SetPremiumDisclaimerResponse(Bssid bssid, boolean ok);

	/**
	 * Indicate that WiFi got disconnected
	 */
	void SetWiFiDisconnected();
	
	/**
	 * Indicate whether a connection attempt is being made by WiFi module
	 */
	boolean InitiatingWifiConnection( BeaconItf beacon );
	
	/**
	 * Set Association result
	 */
	boolean SetAssociateResult( BeaconItf beacon, boolean success );

	/**
	 * Set Dhcp result
	 */
	boolean SetDhcpResult( BeaconItf beacon, boolean success, Traffic rxAt, Traffic txAt );

	/**
	 * Set degraded service state of the AP with this bssid
	 */
	boolean SetDegradedService( Bssid bssid, boolean degradedService );

	/**
	 * Return various chances for WiFi Availability
	 */
	WfWiFiAvailabilityItf WiFiAvailability();

	/**
	 * Returns every access point the manager holds, for debugging only; callers should not rely on
	 * it for connection logic.
	 */
	ArrayList<AccessPointItf> GetAllAccessPointsForDebugOnly();

	/**
	 * Set the user preferences associated with this bssid
	 * @param bssid AP's BSSID
	 * @param userPreference User Preferences to be set
	 * @param set If true, we are setting the preferences. If false we are clearing them
	 * @return true if bssid found. false if not found.
	 */
	boolean SetUserPreference(Bssid bssid, TUserPreference userPreference, boolean set); 
	

	/**
	 * Set SpocDisplayed event
	 */
	void SpocDisplayed();

	/**
	 * Set SpocClicked button event
	 * @param spocButton the button that was clicked
	 */
	void SpocClicked(TSpocButton spocButton);
	
	/**
	 * An RSSI reading of invalidQuality lasting invalidQualityTime is treated as invalid for
	 * quality decisions.
	 */
	public void SetInvalidRssiParams(int invalidQuality, long invalidQualityTime);
    
	/**
	 * Tells whether a connection better than the current one is available.
	 */
	public boolean HasBetterConnectionOptions();

	/**
	 * Called when the user dismisses the notification shown by the core.
	 */
	public void OnNotificationCleared();

	/**
	 * Notify service detection of RSSI change
	 * @param rssi - approximate
	 */
	public void NotifyRssiChanged(long systemMs, int rssi, int normalized);
	
	/**
	 * Sets how many extra virtual sessions are created.
	 */
	public void SetCreateExtraVirtualSessions(int virtualSessions);

	/**
	 * Called after the device leaves hibernation, so that time-based state can be refreshed.
	 */
	void OnWakeupFromHibernation();

	/**
	 * Returns the current Cnr value.
	 */
	long GetCurrentCnr();

	/**
	 * Returns the factor used to convert a normalized quality back to its raw scale.
	 */
	float GetQualityDeNormalizationFactor();

	/**
	 * Returns the stored user preferences for all spots.
	 */
	ArrayList<WfSpotPreferenceItf> GetAllPreferences();

	/**
	 * Adds or removes a preference keyed by SSID and encryption mode rather than by BSSID, so it
	 * applies to every AP sharing that pair.
	 */
	void SetUserPreference(Ssid ssid, TEncMode encMode, TUserPreference userPreference, boolean add);

	/**
	 * Returns the preference for this SSID and encryption mode.
	 */
	WfSpotPreferenceItf GetPreference(Ssid ssid, TEncMode encMode);

	/**
	 * Returns the access point matching this beacon type, SSID and encryption mode.
	 */
	AccessPointItf GetAccessPointOf(TBeaconType type, Ssid ssid, TEncMode encMode);

	/**
	 * Sets the user-given category of the AP; returns whether the BSSID was found.
	 */
	boolean SetUgmCategory(Bssid bssid, TCategory ugmCategory);

	/**
	 * Tells whether an AP with this beacon type, SSID and encryption mode has been seen.
	 */
	boolean IsSeen(TBeaconType beaconType, Ssid ssid, TEncMode encMode);

	

	/**
	 * Sets the affinity of the AP with this BSSID; returns whether it was handled.
	 */
	boolean SetAffinity(Bssid bssid, TAffinity affinity);
	
	/**
	 * Tells whether the user has ever marked an AP with a home affinity.
	 */
	boolean WasHomeAffinityDefined();
	
	/** 
	 * Force Login
	 */
	boolean ForceLogin();

	/**
	 * Notify the core that a certain profile has changed its status
	 */
	boolean SetProfileStatus(Bssid _bssid, TProfileStatus status);
	
	
	
	/**
	 * Returns the access points currently held by the manager.
	 */
	ArrayList<AccessPointItf> GetAccessPoints();

	/**
	 * Returns the timestamp of the communication cache file system.
	 */
	long GetCommCacheFileSystemTimestamp();
	
	/**
	 * Returns the communication cache files, for debugging only.
	 */
	ArrayList<WfCacheFileItf> GetComCacheFilesDebugOnly();
	

	/**
	 * Orders the given beacons, together with the cell, into a list of networks ranked by
	 * preference.
	 */
	ArrayList<WfNetworkItf> PrioritizeNetworks(ArrayList<BeaconItf> beacons, WfCellItf cell) throws WfException;
	
	/**
	 * Returns place information for the network with this BSSID and SSID.
	 */
	WfWifiPlaceItf NetworkInfo(Bssid bssid, Ssid ssid);
}
