package com.bratenor.core;

import com.bratenor.cache.type.TLocalCacheEffect;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.TAffinity;
import com.bratenor.types.cache.TCacheType;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.opn.WfOpnWifiItf;

/**
 * The writable view of an access point; the Set methods that return boolean report whether the
 * value changed, so callers know whether caches must be updated.
 */
public interface MutableAccessPointItf extends AccessPointItf
{
	/**
	 * Attaches the opaque object linked to this BSSID.
	 */
	void SetBssidSpecificOpaque( WfUnknownItf bssidSpecificOpaque );
	
	/**
	 * Add cache information
	 * 
	 * @param cacheType
	 *            type of cache
	 */
	public void AddCacheType( TCacheType cacheType );

	/**
	 * Update captive data, if indeed any of this data is updated,
	 * and therefore caches should be updated
	 * @return true if changed
	 */
	public boolean SetIsCaptive( boolean isCaptive, TLocalCacheEffect localCacheEffect );

	/**
	 * Returns true if the Internet-verified state changed.
	 */
	public boolean SetInternetVerified( boolean internetVerified, TLocalCacheEffect localCacheEffect );
	
	/**
	 * Update category, if indeed any of this data is updated,
	 * and therefore caches should be updated
	 * @param category 
	 */
	public boolean SetCategory( TCategory category, TLocalCacheEffect local );
	
	/**
	 * Returns true if the captive login type changed.
	 */
	public boolean SetLoginType( TCaptiveLoginType loginType, TLocalCacheEffect localCacheEffect );

	/**
	 * Update premium information , if indeed any of this data is updated,
	 * and therefore caches should be updated
	 * @param premium
	 */
	public boolean SetPremium( boolean premium );

	/**
	 * Returns true if knowing the premium credentials changed.
	 */
	public boolean SetPremiumCredsKnown( boolean knownToCache );
	
	/**
	 * Returns true if the WISPr state changed.
	 */
	public boolean SetWispr( boolean wispr, TLocalCacheEffect local );
	
	/** 
	 * Set the opn data of this access point
	 */
	void SetOpn( WfOpnWifiItf currentOpn, TLocalCacheEffect local );

	/**
	 * Sets the user preference of this AP.
	 */
	void SetUserPreference( TUserPreference userPref );

	/**
	 * Clears the historic quality.
	 */
	void ResetHistoricQuality();
	/**
	 * Sets the historic quality from the minutes passed and the number of rounds that were not
	 * optimal.
	 */
	void SetHistoricQuality(int minutesPassed, int nonOptmalrounds);

	/**
	 * Sets the affinity of this AP.
	 */
	void SetAffinity(TAffinity affinity);

	/**
	 * Set successfully logged in before for an SSID.
	 */
	void SetSuccessfullyLoggedInBefore();

	/**
	 * Returns true if the connection order changed.
	 */
	boolean SetConnectionOrder(int order);

	/**
	 * The number of SPOC clicks ever recorded for this AP.
	 */
	int GetNumSpocClicksEver();
	/**
	 * Sets the number of SPOC clicks ever recorded.
	 */
	void SetNumSpocClicks(int numSpocClicksEver);

	
	
}
