package com.bratenor.conf.wrap;

import com.bratenor.conf.TConnFilterUser;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.conf.TSpotHandling;
import com.bratenor.xcpt.WfException;

/**
 * Branch "preferences"
 * The "preferences" branch holds the settings that affect the behavior of the client, 
 * and those that are modified most frequently by the user.
 *
 */
public interface WfPreferencesItf extends WfUnknownItf {
	/**
	 * Open must be called before any getter or setter; Close releases the branch key.
	 */
	public void Open() throws WfException;
	public void Close();
	// "connect_wifi" 
	public void SetConnectWifi(boolean value)  throws WfException ;
	public boolean GetConnectWiFi() throws WfException ;
	// "connect_cell" 
	public void SetConnectCell(boolean value)  throws WfException ;
	public boolean GetConnectCell() throws WfException ;
	public boolean GetServiceDetectionExtraLogging() throws WfException;
	public WfSpotPreferenceArrayItf GetOrCreateSpotPreferences() throws WfException;
	public TConnFilterUser GetUserConnFilter() throws WfException;
	public void SetUserConnFilter(TConnFilterUser filter) throws WfException;
	public boolean GetUserApprovalForAcceptTerms() throws WfException;
	/**
	 * "premium" 
	 * Premium:
	 * Format - <handling> ',' <timestamp>
	 * For example: "ask,0"
	 */
	public void SetPremiumHandling(TSpotHandling handling) throws WfException;
	public TSpotHandling GetPremiumHandling() throws WfException;
	
	/**
	 * "non_public"
	 * Non-Public:
	 * Format - <InUse>
	 * For example: "ask"
	 */
	public TSpotHandling GetNonPublicHandling() throws WfException;
	public void SetNonPublicHandling(TSpotHandling handling) throws WfException;
}
