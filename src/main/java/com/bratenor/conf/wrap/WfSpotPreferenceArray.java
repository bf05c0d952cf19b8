/*
 * Maps a configuration array onto a list of spot preferences, where each array item is one key
 * holding either an SSID record (SSID, preference, blacklist-expiry flag, time, affinity and
 * encryption mode) or a BSSID record (BSSID, preference and time). Enum values are stored as
 * strings through three static lookup tables, which the instance-building step fills once and all
 * instances share. Writers append a new item and fill its attributes, while readers open the item
 * and rebuild a preference object through PrefFromKey. Every add, get and remove call requires the
 * underlying array to be open first, and each item key is closed again in a finally block.
 */
package com.bratenor.conf.wrap;

import com.bratenor.conf.WfConfigArrayItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

public class WfSpotPreferenceArray implements WfSpotPreferenceArrayItf
{
	
	
	//***********    EXTERNAL METHODS
	
	
	public static WfSpotPreferenceArray Create(WfConfigArrayItf configArray)
	{
		WfSpotPreferenceArray	self = new WfSpotPreferenceArray(configArray);
		
		// Construct fills the shared static tables, and the static ConfigValue2 lookups used by
		// PrefFromKey depend on them, so instances must come from Create rather than from the bare
		// constructor.
		self.Construct();
		return self;
	}

	
	/** 
	 * @see com.bratenor.conf.wrap.WfSpotPreferenceArrayItf#AddSpotPreference(Ssid, TUserPreference, boolean, long, TAffinity, TEncMode)
	 */
	@Override
	public void AddSpotPreference(Ssid ssid, TUserPreference pref, boolean expireBlacklisted, 
			long prefTime, TAffinity affinity, TEncMode encMode) throws WfException
	{
		// Fails with a logged WfException unless Open has succeeded on the underlying array.
		VerifyOpen("Add");
		WfConfigKeyItf prefKey = null;
		try
		{
			// Each call appends a new item, and nothing here looks for an existing entry with the
			// same SSID.
			prefKey = mConfigArray.AddItem();
			prefKey.Open();
			String ssidStr = ssid.toString();
			prefKey.SetString(KeyAttrs.SSID, ssidStr);
			prefKey.SetString(KeyAttrs.ATTR, ConfigValue(pref));
			// The flag is stored as 1 or 0, and PrefFromKey reads any nonzero value back as true.
			prefKey.SetInt32(KeyAttrs.BLACKLIST, expireBlacklisted? 1 : 0);
			prefKey.SetInt64(KeyAttrs.ATTR_TIME, prefTime);
			prefKey.SetString(KeyAttrs.AFFINITY, ConfigValue(affinity));
			prefKey.SetString(KeyAttrs.ENC_MODE, ConfigValue(encMode));
		}
		catch (WfException e)
		{
			// Also catches the lookup failure thrown when pref, affinity or encMode has no string
			// in the tables, so the caller sees "Failed to add preference: " followed by the inner
			// exception text.
			throw	WfLog.LogThrowable(Tag, new WfException("Failed to add preference: " + e.toString()));
		}
		finally
		{
			// Runs on success and on failure, and is skipped when AddItem threw before a key
			// existed.
			SafeCloseKey(prefKey);
		}
	}
	
	
	/** 
	 * @see com.bratenor.conf.wrap.WfSpotPreferenceArrayItf#AddSpotPreferenceBc(Bssid, TUserPreference, long)
	 */
	@Override
	public void AddSpotPreferenceBc(Bssid bssid, TUserPreference pref, long prefTime) throws WfException
	{
		VerifyOpen("Add (BC)");
		// UPRF_NONE is rejected before any item is added, so a failed call leaves the array
		// unchanged.
		if (pref==TUserPreference.UPRF_NONE)
			throw	WfLog.LogThrowable(Tag, new WfException("Cannot add preference \"" + "NONE" + "\""));

		WfConfigKeyItf prefKey = null;
		try
		{
			prefKey = mConfigArray.AddItem();
			prefKey.Open();
			String bssidStr = bssid.toString();
			prefKey.SetString(KeyAttrs.BSSID, bssidStr);
			prefKey.SetString(KeyAttrs.ATTR, ConfigValue(pref));
			// The blacklist flag, affinity and encryption mode are not written here, so
			// PrefFromKey later defaults the blacklist flag to true and builds a BSSID preference.
			prefKey.SetInt64(KeyAttrs.ATTR_TIME, prefTime);
		}
		catch (WfException e)
		{
			throw	WfLog.LogThrowable(Tag, new WfException("Failed to add preference: " + e.toString()));
		}
		finally
		{
			SafeCloseKey(prefKey);
		}
	}
	
	
	/** 
	 * @see com.bratenor.conf.wrap.WfSpotPreferenceArrayItf#Close()
	 */
	@Override
	public void Close()
	{
		mConfigArray.Close();
	}
	
	
	/**
	 * @param index
	 * 
	 * @return
	 * @throws WfException 
	 */
	@Override
	public WfSpotPreferenceItf GetSpotPreference(int index) throws WfException
	{
		VerifyOpen("get");
		WfConfigKeyItf prefKey = null;
		try
		{
			// Exceptions from GetItem or PrefFromKey pass straight to the caller, with no
			// re-wrapping as in the add methods.
			prefKey = mConfigArray.GetItem(index);
			prefKey.Open();
			// PrefFromKey can write the current time back into this key when ATTR_TIME is missing,
			// so a read can change the stored configuration.
			WfSpotPreferenceItf pref = PrefFromKey(prefKey);
			return pref;
		}
		finally
		{
			SafeCloseKey(prefKey);
		}
	}
	
	
	/** 
	 * @see com.bratenor.conf.wrap.WfSpotPreferenceArrayItf#IsOpen()
	 */
	@Override
	public boolean IsOpen()
	{
		return mConfigArray.IsOpen();
	}
	
	
	/** 
	 * @see com.bratenor.conf.wrap.WfSpotPreferenceArrayItf#Open()
	 */
	@Override
	public void Open() throws WfException
	{
		mConfigArray.Open();
	}
	
	
	/** 
	 * @see com.bratenor.conf.wrap.WfSpotPreferenceArrayItf#RemoveAll()
	 */
	@Override
	public void RemoveAll() throws WfException
	{
		// Unlike Size, Close and IsOpen, both remove calls check that the array is open first.
		VerifyOpen("RemoveAll");
		mConfigArray.RemoveAll();
	}
	
	
	/**
	 * @param index
	 * @throws WfException 
	 */
	@Override
	public void RemoveSpotPreference(int index) throws WfException
	{
		VerifyOpen("RemoveSpotPreference");
		mConfigArray.RemoveItem(index);
	}
	
	
	/** 
	 * @see com.bratenor.conf.wrap.WfSpotPreferenceArrayItf#Size()
	 */
	@Override
	public int Size()
	{
		return mConfigArray.Size();
	}
	
	
	
	
	
	/**
	 * Not owned exclusively: Open, Close, IsOpen and Size all pass straight through to this array.
	 */
	private		WfConfigArrayItf			mConfigArray;
	
	
	/* Mapping from System to Configuration User Preferences */
	
	private static ArrayList<WfSpotPrefAttr>		mPrefAttrs = null;
	
	// Mapping affinities to string values as saved in config file
	private static ArrayList<WfAffinityString>		mAffinityStrings = null;
	
	/**
	 * All three tables are static and null until the first Construct call fills them, and they are
	 * never refilled after that.
	 */
	private static ArrayList<WfEncModeString>		mEncModeStrings = null;
	
	
	
	private static final String						Tag ="WfSpotPreferenceArray";
	
	
	/**
	 * These strings are the attribute names in stored configuration items, so renaming one stops
	 * existing data from being read.
	 */
	private static class KeyAttrs  
	{
		static final String		BSSID	= "bssid";
		static final String		SSID	= "ssid";
		static final String		ATTR	= "attr";
		static final String		BLACKLIST = "expire_blacklisted";
		static final String		ATTR_TIME = "attr_time";
		static final String		AFFINITY = "affinity";
		static final String		ENC_MODE = "enc_mode";
	}
	
	
	/**
	 * @param configArray
	 */
	private WfSpotPreferenceArray(WfConfigArrayItf configArray) 
	{
		mConfigArray = configArray;
	}
	
	
	private void Construct()
	{
		if (mPrefAttrs==null)
		{
			 mPrefAttrs = new ArrayList<WfSpotPrefAttr>();
			 
			 // Two strings map to UPRF_NONE: writing UPRF_NONE yields "none" because lookup takes
			 // the first match, while reading either "none" or "home" returns UPRF_NONE.
			 AddPrefAttr(TUserPreference.UPRF_NONE, "none");
			 AddPrefAttr(TUserPreference.UPRF_NONE, "home");
			 AddPrefAttr(TUserPreference.UPRF_BLACKLIST, "deny");
		}
		
		if (mAffinityStrings == null)
		{
			mAffinityStrings = new ArrayList<WfAffinityString>();
			
			AddAffinityString(TAffinity.APA_HOME_OR_FRIEND, "home");
			AddAffinityString(TAffinity.APA_WORKPLACE, "work");
			AddAffinityString(TAffinity.APA_NONE, "none");
			AddAffinityString(TAffinity.APA_MY_MOBILE_HOTSPOT, "mobile_hotspot");
			AddAffinityString(TAffinity.APA_LOCAL_OTHER, "other");
		}
		
		if (mEncModeStrings == null)
		{
			mEncModeStrings = new ArrayList<WfEncModeString>();
			
			AddEncModeString(TEncMode.ENC_NONE, "none");
			AddEncModeString(TEncMode.ENC_WEP, "wep");
			AddEncModeString(TEncMode.ENC_WPA, "wpa");
			AddEncModeString(TEncMode.ENC_WPA2, "wpa2");
			AddEncModeString(TEncMode.ENC_WPA2_ENTERPRISE, "wpa2-enterprise");
			AddEncModeString(TEncMode.ENC_UNKNOWN, "unknown");
		}
	}
	
	
	/**
	 * @param pref
	 * @param configAttr
	 */
	private void AddPrefAttr(TUserPreference pref, String configAttr)
	{
		WfSpotPrefAttr		item;
		
		item = WfSpotPrefAttr.Create(pref, configAttr);
		
		mPrefAttrs.add(item);
	}
	
	
	/**
	 * @param affinity
	 * @param configValue
	 */
	private void AddAffinityString(TAffinity affinity, String configValue)
	{
		WfAffinityString		item = WfAffinityString.Create(affinity, configValue);

		mAffinityStrings.add(item);
	}


	/**
	 * @param encMode
	 * @param configValue
	 */
	private void AddEncModeString(TEncMode encMode, String configValue)
	{
		WfEncModeString itm = WfEncModeString.Create(encMode, configValue);
		mEncModeStrings.add(itm);
	}


	
	/**
	 * @return
	 * @throws WfException 
	 */
	private String ConfigValue(TUserPreference pref) throws WfException
	{
		// Linear search with the first match winning; for example, UPRF_BLACKLIST passes "none"
		// and "home" and returns "deny" at the third entry, and any preference not in the table
		// throws.
		WfSpotPrefAttr	item;
		
		int count = mPrefAttrs.size();
		
		for (int i=0; i<count; ++i)
		{
			item = mPrefAttrs.get(i);
			if (item.GetPref() == pref)
				return item.GetConfigAttr();
		}
		
		throw	WfLog.LogThrowable(Tag, new WfException("UserPreference " + pref + " does not have a configuration value"));
	}
	
	
	/**
	 * @return
	 * @throws WfException 
	 */
	private String ConfigValue(TAffinity affinity) throws WfException
	{
		// Same first-match search over the affinity table; for example, APA_WORKPLACE returns
		// "work".
		WfAffinityString itm;
		
		int count = mAffinityStrings.size();
		
		for (int i=0; i<count; ++i)
		{
			itm = mAffinityStrings.get(i);
			if (itm.GetAffinity()==affinity)
				return itm.GetConfigValue();
		}
		
		throw	WfLog.LogThrowable(Tag, new WfException("Affinity " + affinity + " does not have a configuration value"));
	}


	
	private String ConfigValue(TEncMode encMode) throws WfException
	{
		// Same search over the six encryption modes; for example, ENC_WPA2_ENTERPRISE returns
		// "wpa2-enterprise".
		WfEncModeString					itm;
		
		int count = mEncModeStrings.size();
		
		for (int i=0; i<count; ++i)
		{
			itm = mEncModeStrings.get(i);
			if (itm.GetEncMode() == encMode)
				return itm.GetConfigValue();
		}
		
		throw	WfLog.LogThrowable(Tag, new WfException("TEncMode " + encMode + " does not have a configuration value"));
	}
	
	
	/**
	 * @param configValue
	 * @return
	 * @throws WfException 
	 */
	private static TUserPreference ConfigValue2TUserPreference(String configValue) throws WfException
	{
		// Reverse lookup by exact, case-sensitive string equality; for example, "deny" gives
		// UPRF_BLACKLIST, and "Deny" throws.
		WfSpotPrefAttr	item;
		
		int count = mPrefAttrs.size();
		
		for (int i=0; i<count; ++i)
		{
			item = mPrefAttrs.get(i);
			if (configValue.equals(item.GetConfigAttr()))
				return item.GetPref();
		}
		
		throw	WfLog.LogThrowable(Tag, new WfException("Unknown user preference attribute: " + configValue));
	}
	
	
	/**
	 * @param configValue
	 * @return
	 * @throws WfException 
	 */
	private static TAffinity ConfigValue2TAffinity(String configValue) throws WfException
	{
		WfAffinityString	item;
		
		int count = mAffinityStrings.size();
		
		for (int i=0; i<count; ++i)
		{
			item = mAffinityStrings.get(i);
			
			String itemConfigValue = item.GetConfigValue();
			// "mobile_hotspot" gives APA_MY_MOBILE_HOTSPOT, and an unknown string throws instead
			// of falling back to APA_NONE.
			if (configValue.equals(itemConfigValue))
				return item.GetAffinity();
		}
		
		throw	WfLog.LogThrowable(Tag, new WfException("Unknown affinity value: " + configValue));
	}
	
	
	private static TEncMode ConfigValue2TEncMode(String configValue) throws WfException
	{
		WfEncModeString	itm;
		
		int count = mEncModeStrings.size();
		
		for (int i=0; i<count; ++i)
		{
			itm = mEncModeStrings.get(i);
			if (configValue.equals(itm.GetConfigValue()))
				return itm.GetEncMode();
		}

		throw	WfLog.LogThrowable(Tag, new WfException("Unknown EncMode value: " + configValue));
	}
	
	

	/**
	 * @param key
	 */
	private static void SafeCloseKey(WfConfigKeyItf key)
	{
		// Lets the finally blocks close whatever key was obtained, including none at all.
		if (key!=null)
			key.Close();
	}


	/**
	 * @throws WfException 
	 */
	private void VerifyOpen(String who) throws WfException
	{
		if (!mConfigArray.IsOpen())
			throw	WfLog.LogThrowable(Tag, new WfException("Verification array is not open ("   + who + ")"));
		
	}


	/**
	 * @param prefKey
	 * @return
	 * @throws WfException 
	 */
	private static WfSpotPreferenceItf PrefFromKey(WfConfigKeyItf prefKey) throws WfException
	{
		// Reads every attribute first, then builds either an SSID or a BSSID preference depending
		// on which identifier is present.
		WfSpotPreferenceItf	pref;
		String				bssidStr = prefKey.GetString(KeyAttrs.BSSID);
		String				ssidStr  = prefKey.GetString(KeyAttrs.SSID);
		String				attrStr = prefKey.GetString(KeyAttrs.ATTR);
		Integer				expire = prefKey.GetInt32(KeyAttrs.BLACKLIST);
		String				affinityStr = prefKey.GetString(KeyAttrs.AFFINITY);
		String				encModeStr = prefKey.GetString(KeyAttrs.ENC_MODE);
		long				prefTime;		// will be loaded or set to local current time
		boolean				expireBlacklisted;
		
		Long prefTimeObj = prefKey.GetInt64(KeyAttrs.ATTR_TIME);
		// A stored time is used as is; otherwise the current local time is taken and written back,
		// and this happens before the identifier check below, so even an item rejected there gets
		// a time written.
		if (prefTimeObj!=null)
			prefTime	= prefTimeObj.longValue();
		else
		{
			prefTime = LocalTime();
			// persist prefTime so later loads get the same value
			prefKey.SetInt64(KeyAttrs.ATTR_TIME, prefTime);
		}

		// At least one identifier is required, and when both are present the BSSID branch wins and
		// the SSID is ignored.
		if (bssidStr==null && ssidStr==null)
			throw	WfLog.LogThrowable(Tag, new WfException("Preference: both bssid and ssid are missing"));

		TUserPreference userPref = TUserPreference.UPRF_NONE;
		// A missing attr means UPRF_NONE, while an unrecognised one throws.
		if (attrStr!=null)
			userPref = ConfigValue2TUserPreference(attrStr);

		// get blacklisting info if missing - true (default)
		if (expire==null)
			expireBlacklisted = true;
		else
			expireBlacklisted = (expire.intValue()==0) ? false : true;
		
		// SSID records default affinity to APA_NONE but require an encryption mode, so an SSID
		// item without enc_mode cannot be read.
		if (bssidStr==null)
		{
			// ssid
			Ssid		ssid;
			TAffinity	affinity;
			TEncMode	encMode;
			
			ssid = Ssid.FromString(ssidStr);
			
			affinity = TAffinity.APA_NONE;
			if (affinityStr!=null)
				affinity = ConfigValue2TAffinity(affinityStr);
	
			encMode = TEncMode.ENC_UNKNOWN;
			if (encModeStr==null)
				throw	WfLog.LogThrowable(Tag, new WfException("Preference for SSID "  + ssid.toString() + " has no encryption type"));
			
			encMode = ConfigValue2TEncMode(encModeStr);
			
			pref = WfSpotPreference.Create(ssid, userPref, expireBlacklisted, prefTime, affinity, encMode);
		}
		else
		{
			// bssid
			Bssid bssid = Bssid.FromString(bssidStr);
			// BSSID records ignore any affinity or encryption mode stored in the key.
			pref = WfSpotPreference.Create(bssid, userPref, expireBlacklisted, prefTime);
		}
		
		return pref;
	}
	
	
	/**
	 * Takes its time from the global time factory, so tests or platforms that replace the factory
	 * also change the default preference times.
	 */
	private static long LocalTime()
	{
		TimeFactoryItf	timeFactory;
		
		timeFactory = TimeGlobals.GetFactory();
		
		return		timeFactory.LocalTime();
	}
}
