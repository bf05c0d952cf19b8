/*
 * Holds one user preference for a spot, keyed either by SSID (with affinity and encryption mode)
 * or by BSSID, together with the local time the preference was last set. SetUserPreference records
 * a new preference and stamps it with the time from TimeGlobals' factory. RefreshUserPreference
 * lets a blacklist lapse back to UPRF_NONE once WfApQuality.mTmRemoveFromBlacklistMillis has
 * passed, but only when expiry is enabled and the spot counts as open. Every state change is
 * logged at debug level 4 or higher.
 */
package com.bratenor.conf.wrap;

import com.bratenor.core.impl.WfTypeStr;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TEncMode;

public class WfSpotPreference implements WfSpotPreferenceItf 
{
	/**
	 * SSID-keyed form: sets affinity and encryption mode, and leaves the BSSID null.
	 */
	public static WfSpotPreference Create(Ssid				ssid,
									  	  TUserPreference	pref,
									  	  boolean			expireBlacklisted,
									  	  long				prefTime,
									  	  TAffinity			affinity,
									  	  TEncMode			encMode)
	{
		WfSpotPreference self = new WfSpotPreference(ssid,pref,expireBlacklisted,prefTime,affinity,encMode);
		return self;
	}
	
	/**
	 * BSSID-keyed form: the SSID stays null, and affinity and encryption mode keep their field
	 * defaults APA_NONE and ENC_UNKNOWN.
	 */
	public static WfSpotPreference Create(Bssid				bssid,
									  	  TUserPreference	pref,
									  	  boolean			expireBlacklisted,
									  	  long				prefTime)
	{
		WfSpotPreference self = new WfSpotPreference(bssid,pref,expireBlacklisted,prefTime);
		return self;
	}

	/*==========================================================================
	 * 								WfSpotPreferenceItf
	 */
	public Bssid GetBssid()
	{
		return mBssid;
	}
	public Ssid GetSsid()
	{
		return mSsid;
	}
	public TUserPreference GetUserPreference()
	{
		return mPref;
	}
	public boolean GetExpireBlacklisted()
	{
		return mExpireBlacklisted;
	}
	public long GetUserPreferenceTime()
	{
		return mPrefTime;
	}
	public void SetUserPreference(TUserPreference	pref,
								  boolean			expireBlacklisted)
	{
		/* Update the current values only if the preference differs from the current one. */
		if (pref != mPref)
		{
			// The expire flag and timestamp change only together with the preference. Calling
			// again with the same preference but a different expireBlacklisted keeps the old flag
			// and time.
			mPref = pref;
			mExpireBlacklisted = expireBlacklisted;
			mPrefTime = LocalTime();
			
			LogUserPrefSet();
		}
	}
	public boolean RefreshUserPreference(boolean isOpn)
	{
		boolean retVal		  = false;
		boolean blacklistPref = (mPref == TUserPreference.UPRF_BLACKLIST);
		boolean blacklistTime = IsBlacklistLimitedTime(isOpn);
		
		// All three must hold: expiry enabled, currently blacklisted, and the spot treated as
		// open.
		if (mExpireBlacklisted && blacklistPref && blacklistTime)
		{
			long now = LocalTime();
			
			// If the limit were 60000 ms and the blacklist had been set at time 1000, a refresh at
			// 61000 gives 60000 >= 60000, so the entry is cleared; a refresh at 60999 leaves it.
			if ((now - mPrefTime) >= WfApQuality.mTmRemoveFromBlacklistMillis)
			{
				// The timestamp moves to the moment of clearing. true is returned only on this
				// path, telling the caller the preference changed.
				mPrefTime = now;
				mPref = TUserPreference.UPRF_NONE;
				retVal = true;
				LogUserPrefRefresh(isOpn);
			}
		}
		return retVal;
	}
	private boolean IsBlacklistLimitedTime(boolean isOpn)
	{
		boolean ret = false;
		boolean encNone = (mEncMode == TEncMode.ENC_NONE);
		
		// ENC_UNKNOWN, the default and the value BSSID-keyed entries keep, does not count as open.
		// Such entries expire only when the caller passes isOpn true.
		if (isOpn || encNone)
			ret = true;
		
		return ret;
	}
	public TAffinity GetAffinity()
	{
		return mAffinity;
	}
	
	public void SetAffinity(TAffinity affinity)
	{
		mAffinity = affinity;
	}
	public TEncMode GetEncMode()
	{
		return mEncMode;
	}

	public void SetEncMode(TEncMode encMode)
	{
		mEncMode = encMode;
	}

	/*=================================================================
	 * 							Privates
	 */
	private static long LocalTime()
	{
		// The factory is looked up on each call rather than cached in the object.
		TimeFactoryItf mTimeFactory = TimeGlobals.GetFactory();
		return mTimeFactory.LocalTime();
	}
	
	private WfSpotPreference(Bssid				bssid,
				  			 TUserPreference	pref,
				  			 boolean			expireBlacklisted,
				  			 long				prefTime)
	{
		mBssid  				= bssid;
		mPref   				= pref;
		mExpireBlacklisted 		= expireBlacklisted;
		mPrefTime				= prefTime;
		LogUserPrefConstruct();
	}

	private WfSpotPreference(Ssid				ssid,
		  		 			 TUserPreference	pref,
		  		 			 boolean			expireBlacklisted,
		  		 			 long				prefTime,
		  		 			 TAffinity			affinity,
		  		 			 TEncMode			encMode)
	{
		mSsid  				= ssid;
		mPref  				= pref;
		mExpireBlacklisted 	= expireBlacklisted;
		mPrefTime			= prefTime;
		mAffinity			= affinity;
		mEncMode			= encMode;
		LogUserPrefConstruct();
	}
	

	/*================================================================
	 * 						Log support	
	 */
	private void LogUserPrefConstruct()
	{
		// Construction and set log "unknown" for isOpn, because no such flag is known at those
		// points.
		if (WfLog.mLevel >= 4)
			LogUserPrefChange("New Spot Pref Created","unknown");
	}
	private void LogUserPrefSet()
	{
		if (WfLog.mLevel >= 4)
			LogUserPrefChange("Set new user pref","unknown");
	}
	private void LogUserPrefRefresh(boolean isOpn)
	{
		if (WfLog.mLevel >= 4)
			LogUserPrefChange("User pref changed while refresh",(isOpn ? "true" : "false"));
	}
	
	private void LogUserPrefChange(String changeText,String isOpnText)
	{
		// A null SSID, as in BSSID-keyed entries, is logged as the text "null".
		String ssidText = (mSsid == null ? "null" : mSsid.toString());
		String statText = WfTypeStr.TUserPreference_(mPref);
		Long prefTime = new Long(mPrefTime);
		String prefTimeText = prefTime.toString();
		String encModeText = WfTypeStr.TEncMode_(mEncMode);
		String affinityText = WfTypeStr.TAffinity_(mAffinity);

		if (WfLog.mLevel >= 4)
		{
			StringBuilder sb = new StringBuilder("User preference for SSID ");
			sb.append(ssidText);
			sb.append(", ").append(changeText).append(": UserPref=").append(statText);
			sb.append(", time=").append(prefTimeText).append(", enc=").append(encModeText);
			sb.append(", affinity=").append(affinityText).append(", isOpn=").append(isOpnText);
			WfLog.Debug("UserPref",sb);
		}
	}

	/*==========================================================
	 * 					Dynamic Fields 
	 */
	
	private Ssid			mSsid;
	private TUserPreference mPref;
	/**
	 * Both constructors assign this field, so the initializer never survives construction.
	 */
	private boolean			mExpireBlacklisted = true;
	private long			mPrefTime;
	/**
	 * These two initializers matter only for BSSID-keyed entries, whose constructor sets neither
	 * field.
	 */
	private TAffinity		mAffinity = TAffinity.APA_NONE;
	private TEncMode		mEncMode = TEncMode.ENC_UNKNOWN;
	private Bssid			mBssid;
}
