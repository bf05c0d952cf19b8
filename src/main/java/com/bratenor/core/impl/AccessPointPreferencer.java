package com.bratenor.core.impl;

import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.wrap.WfConfigWrapper;
import com.bratenor.conf.wrap.WfPreferencesItf;
import com.bratenor.conf.wrap.WfSpotPreference;
import com.bratenor.conf.wrap.WfSpotPreferenceArrayItf;
import com.bratenor.conf.wrap.WfSpotPreferenceItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.type.WfCoreType;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

/*
  * AccessPointPreferencer
  * 
  * Maintain and save the list of all user preferences per spot. We wish to
  * preserve it between time intervals and program runs.
  * We structure the access to be SSID based(enc key group), although it is maintained over the configuration session as BSSID based.
  */
public class AccessPointPreferencer implements WfUnknownItf
{
	// whether any spot preference has the home affinity
	boolean mWasHomeAffinityDefined = false;

	/***
	 * Create

	 * 
	 * @throws WfException
	 */
	public static AccessPointPreferencer Create() throws WfException
	{
		AccessPointPreferencer self = new AccessPointPreferencer();

		self.Construct();

		return self;
	}

	/*
	 * GetSpotPreference
	 * 
	 * Find a list entry according to ssid
	 * 
	 * @ap: [in] ap which contains the SSID
	 */
	public WfSpotPreferenceItf GetSpotPreference(AccessPointItf ap)
	{
		WfSpotPreferenceItf result = null;
		int index = GetSpotPreferenceIndex(ap);

		// -1 means no matching entry, and null is then returned.
		if (index != -1)
		{
			result = mList.get(index);
		}

		return result;
	}

	/*
	 * GetSpotPreferenceIndex
	 * 
	 * Find a list entry according to ssid
	 * 
	 * @ap: [in] ap which contains the SSID
	 */
	private int GetSpotPreferenceIndex(AccessPointItf ap)
	{
		Bssid bssid = ap.GetBssid();
		Ssid ssid = ap.GetSsid();
		TEncMode encMode = ap.GetEncMode();
		int size = mList.size();

		for (int i = 0; i < size; i++)
		{
			WfSpotPreferenceItf spotPref = mList.get(i);
			Bssid prefBssid = spotPref.GetBssid();

			// Entries without a BSSID match on SSID plus encryption mode group.
			if (prefBssid == null)
			{
				if (IsEqual(spotPref, ssid, encMode))
				{
					return i;
				}

			}
			else if (prefBssid.equals(bssid))
			{ //if meets existing BC solve it by transferring the BC to the desired SSID,
				DoReplace(i, ssid, ap.GetEncMode());
				return i;
			}

		}

		return -1;
	}

	/*
	 * GetAllPreferences
	 * 
	 * Copy out all preferences.
	 */
	public ArrayList<WfSpotPreferenceItf> GetAllPreferences()
	{
		int size = mList.size();
		ArrayList<WfSpotPreferenceItf> list = new ArrayList<WfSpotPreferenceItf>(size);

		for (int i = 0; i < size; i++)
		{
			WfSpotPreferenceItf fromList = mList.get(i);

			Ssid ssid = fromList.GetSsid();
			TUserPreference pref = fromList.GetUserPreference();
			boolean expire = fromList.GetExpireBlacklisted();
			long prefTime = fromList.GetUserPreferenceTime();
			TAffinity affinity = fromList.GetAffinity();
			TEncMode encMode = fromList.GetEncMode();
			WfSpotPreferenceItf clonePref = WfSpotPreference.Create(ssid, pref, expire, prefTime, affinity, encMode);

			list.add(clonePref);
		}

		return list;
	}

	/*
	 * SetUserPreferenceByAp
	 * 
	 * Set the user preference for the SSID and encryption mode of the given AP.
	 */
	public void SetUserPreferenceByAp(AccessPointItf ap, TUserPreference pref)
	{
		Ssid ssid = ap.GetSsid();
		TEncMode encMode = ap.GetEncMode();

		SetUserPreference(ssid, encMode, pref, true);
	}

	/*
	 * SetUserPreference
	 * 
	 * If there already is a preference in the stored value, it is replaced with given preference.
	 * The preferences are saved only when a change occurs.
	 */
	public void SetUserPreference(Ssid ssid, TEncMode encMode, TUserPreference pref, boolean expireBlacklisted)
	{
		boolean change = DoSetUserPreference(ssid, encMode, pref, expireBlacklisted);

		if (change)
		{
			Sync();
		}
	}

	/**
	 * Works only for blacklisted APs. It assumes the AP has a matching entry, because an index of
	 * -1 would make mList.get throw.
	 */
	public boolean RefreshUserPreferenceByAp(AccessPoint ap)
	{
		boolean prefChng = false;
		TUserPreference pref = ap.GetUserPreference();
		if (pref == TUserPreference.UPRF_BLACKLIST)
		{
			AccessPointItf itf = ap;
			int index = GetSpotPreferenceIndex(itf);
			WfSpotPreferenceItf spotPref = mList.get(index);
			WfOpnWifiItf opn = ap.GetOpnDetails();
			// Authentication counts as open only when OPN details are present.
			boolean openAuth = opn != null;

			prefChng = spotPref.RefreshUserPreference(openAuth);
			if (prefChng)
			{
				TUserPreference newPref = spotPref.GetUserPreference();
				TAffinity affinity = spotPref.GetAffinity();
				// in case resulting item is determined completely empty - do remove it
				if (newPref == TUserPreference.UPRF_NONE && affinity == TAffinity.APA_NONE)
				{ // now as it has no use
					mList.remove(index);
				}
				//let state machine know
				ap.SetUserPreference(newPref);
			}
		}
		return prefChng;
	}

	/*
	 * SetAffinity
	 * 
	 * Store Affinity info in the list of preferences.
	 */
	public void SetAffinity(AccessPointItf ap, TAffinity affinity)
	{
		boolean change = DoSetAffinity(ap, affinity);

		if (change)
		{
			// Setting the home affinity directly turns the flag on. Any other value makes the code
			// rescan all entries, since the cleared entry may have been the only home one.
			if (affinity == TAffinity.APA_HOME_OR_FRIEND)
			{
				mWasHomeAffinityDefined = true;
			}
			else
			{
				mWasHomeAffinityDefined = false;
				int size = mList.size();
				for (int i = 0; i < size; i++)
				{
					WfSpotPreferenceItf spotPref = mList.get(i);
					if (spotPref.GetAffinity() == TAffinity.APA_HOME_OR_FRIEND)
					{
						mWasHomeAffinityDefined = true;
					}
				}
			}
			Sync();
		}
	}

	/*
	 * WasHomeAffinityDefined
	 * 
	 * Was user preference defined as having the Home affinity? 
	 */
	public boolean WasHomeAffinityDefined()
	{
		return mWasHomeAffinityDefined;
	}


	// ************************************************************************
	//                               private methods 

	/*
	 * DoSetUserPreference
	 * 
	 * If there already is a preference in the stored value, it is replaced with given preference.
	 * A new entry is added for an unknown SSID unless the preference is none.
	 * Returns whether the list was changed.
	 */
	private boolean DoSetUserPreference(Ssid ssid, TEncMode encMode, TUserPreference pref, boolean expireBlacklisted)
	{
		boolean changed;
		int size = mList.size();

		for (int i = 0; i < size; i++)
		{
			WfSpotPreferenceItf spotPref = mList.get(i);

			if (IsEqual(spotPref, ssid, encMode))
			{
				if (pref == spotPref.GetUserPreference())
				{
					changed = false;
				}
				else
				{
					TAffinity affinity = spotPref.GetAffinity();
					// in case resulting item is determined completely empty - do remove it
					if (pref == TUserPreference.UPRF_NONE && affinity == TAffinity.APA_NONE)
					{ // now as it has no use
						mList.remove(i);
					}
					else
					{
						spotPref.SetUserPreference(pref, expireBlacklisted);
					}

					changed = true;
				}
				return changed;
			}
		}

		// An unknown SSID with no preference needs no entry, so nothing changes.
		if (pref == TUserPreference.UPRF_NONE)
		{
			changed = false;
		}
		else
		{
			long prefTime = LocalTime();
			WfSpotPreference prefObj = WfSpotPreference.Create(ssid, pref, expireBlacklisted, prefTime, TAffinity.APA_NONE, encMode);
			WfSpotPreferenceItf prefItf = prefObj;
			//changed not by preference but by the creation itself.
			mList.add(prefItf);
			changed = true;
		}

		return changed;
	}

	/*
	 * DoSetAffinity
	 * 
	 * If there already is an Affinity in the stored value for the same SSID, it is replaced with given Affinity.
	 * Returns whether the list was changed.
	 */
	private boolean DoSetAffinity(AccessPointItf ap, TAffinity affinity)
	{
		// Starts as true, so removing an entry, setting a new affinity or adding an entry all
		// count as a change.
		boolean changed = true;

		Ssid ssid = ap.GetSsid();
		TEncMode encMode = ap.GetEncMode();
		int size = mList.size();

		for (int i = 0; i < size; i++)
		{
			WfSpotPreferenceItf spotPref = mList.get(i);

			if (IsEqual(spotPref, ssid, encMode))
			{
				if (affinity == spotPref.GetAffinity())
				{
					changed = false;
				}
				else
				{
					TUserPreference userPref = spotPref.GetUserPreference();
					// in case resulting item is determined completely empty - do remove it
					if (userPref == TUserPreference.UPRF_NONE && affinity == TAffinity.APA_NONE)
					{
						mList.remove(i);
					}
					else
					{
						spotPref.SetAffinity(affinity);
					}
				}
				return changed;
			}
		}

		if (affinity == TAffinity.APA_NONE)
		{
			changed = false;
		}
		else
		{
			long prefTime = LocalTime();
			// A new affinity-only entry gets no user preference and expireBlacklisted set to true.
			WfSpotPreference prefObj = WfSpotPreference.Create(ssid, TUserPreference.UPRF_NONE, true, prefTime, affinity, encMode);
			WfSpotPreferenceItf prefItf = prefObj;
			mList.add(prefItf);
		}

		return changed;
	}

	private static long LocalTime()
	{
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();

		return timeFactory.LocalTime();
	}

	/**
	 * Entries with a null SSID, such as BSSID-keyed ones, never match here.
	 */
	private static boolean IsEqual(WfSpotPreferenceItf spotPref, Ssid ssid, TEncMode encMode)
	{
		Ssid configSsid = spotPref.GetSsid();
		return configSsid != null && configSsid.equals(ssid) && SameEncModeGroup(spotPref, encMode);
	}

	private static boolean SameEncModeGroup(WfSpotPreferenceItf spotPref, TEncMode encMode)
	{
		// Modes in the same group are treated as the same network.
		int group1 = WfCoreType.EncModeGroup(spotPref.GetEncMode());
		int group2 = WfCoreType.EncModeGroup(encMode);

		return group1 == group2;
	}

	/*
	 * Sync
	 * 
	 * Write list of preferences into persistent settings of WEFI.
	 */
	public void Sync()
	{
		WfPreferencesItf prefs = null;
		WfSpotPreferenceArrayItf confArray = null;
		try
		{
			prefs = mConf.GetPreferencesConfig();
			prefs.Open();

			confArray = prefs.GetOrCreateSpotPreferences();
			confArray.Open();
			confArray.RemoveAll();

			int size = mList.size();
			for (int i = 0; i < size; i++)
			{
				WfSpotPreferenceItf prefObj = mList.get(i);
				TUserPreference pref = prefObj.GetUserPreference();
				boolean expireBlacklisted = prefObj.GetExpireBlacklisted();
				long prefTime = prefObj.GetUserPreferenceTime();
				Bssid bssid = prefObj.GetBssid();

				// BSSID-keyed entries are saved through the BC form, with only preference and
				// time.
				if (bssid == null)
				{
					Ssid ssid = prefObj.GetSsid();
					TAffinity affinity = prefObj.GetAffinity();
					TEncMode encMode = prefObj.GetEncMode();
					confArray.AddSpotPreference(ssid, pref, expireBlacklisted, prefTime, affinity, encMode);
				}
				else
				{
					confArray.AddSpotPreferenceBc(bssid, pref, prefTime);
				}
			}
		}
		catch (Exception e)
		{
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Cannot sync user preference", e, e.toString());
		}
		finally
		{
			ClosePrefArray(prefs, confArray);
		}
	}

	/**
	 * The array is closed before the preferences that own it; either may be null if opening
	 * failed.
	 */
	private void ClosePrefArray(WfPreferencesItf prefs, WfSpotPreferenceArrayItf confArray)
	{
		if (confArray != null)
		{
			confArray.Close();
		}
		if (prefs != null)
		{
			prefs.Close();
		}
	}

	private AccessPointPreferencer()
	{
	}

	private void Construct() throws WfException
	{
		mList = new ArrayList<WfSpotPreferenceItf>();

		WfConfigItf config = CoreFactory.GetConfig();
		mConf = WfConfigWrapper.Create(config);

		// Load needs mList and mConf, so they are set up first.
		Load();
	}

	/*
	 * Load
	 * 
	 * Read list of preferences from persistent settings of WEFI.
	 */
	private void Load() throws WfException
	{
		WfPreferencesItf prefs = null;
		WfSpotPreferenceArrayItf confArray = null;
		try
		{
			prefs = mConf.GetPreferencesConfig();
			prefs.Open();

			confArray = prefs.GetOrCreateSpotPreferences();
			confArray.Open();

			int size = confArray.Size();
			for (int i = 0; i < size; i++)
			{
				WfSpotPreferenceItf confPref = confArray.GetSpotPreference(i);
				//track whether home AP Affinity exists
				if (confPref.GetAffinity() == TAffinity.APA_HOME_OR_FRIEND)
				{
					mWasHomeAffinityDefined = true;
				}

				mList.add(confPref);
			}
		}
		catch (WfException e)
		{
			// Read failures are logged and rethrown, so Create fails as a whole.
			throw WfLog.LogThrowable("AccessPointPreferencer", e);
		}
		finally
		{

			ClosePrefArray(prefs, confArray);
		}
	}

	/*
	 * DoReplace
	 * 
	 * Replace a spot list entry, giving it the SSID and encryption mode of the AP.
	 * 
	 * @index is the entry index in list
	 * @newSsid has the SSID which replaces the current one
	 *
	 * Return the new entry, replacing the old one.
	 */
	private WfSpotPreferenceItf DoReplace(int index, Ssid newSsid, TEncMode encMode)
	{
		WfSpotPreferenceItf prefSpot = Replace(index, newSsid, encMode);

		return prefSpot;
	}

	/*
	 * Replace
	 * 
	 * Replace a spot list entry, keeping its preferences, and save the list.
	 * 
	 * @index is the entry index in list
	 * @newSsid has the SSID which replaces the current one
	 *
	 * Return the new entry, replacing the old one.
	 */
	private WfSpotPreferenceItf Replace(int index, Ssid newSsid, TEncMode encMode)
	{
		// Preference, expiry, time and affinity are kept, and the BSSID is dropped. The entry
		// keeps its position in the list.
		WfSpotPreferenceItf oldEntry = mList.get(index);
		WfSpotPreferenceItf newEntry = CreateSamePrefs(newSsid, encMode, oldEntry);

		mList.remove(index);
		mList.add(index, newEntry);

		Sync();

		return newEntry;
	}

	private static WfSpotPreferenceItf CreateSamePrefs(Ssid ssid, TEncMode encMode, WfSpotPreferenceItf orig)
	{
		TUserPreference pref = orig.GetUserPreference();
		boolean expireBlacklisted = orig.GetExpireBlacklisted();
		long prefTime = orig.GetUserPreferenceTime();
		TAffinity affinity = orig.GetAffinity();
		WfSpotPreference prefs = WfSpotPreference.Create(ssid, pref, expireBlacklisted, prefTime, affinity, encMode);
		return prefs;
	}

	// ************************************************************************
	//                     Attributes
	ArrayList<WfSpotPreferenceItf> mList = null;
	WfConfigWrapper mConf = null;
}
