/*
 * Tracks, over one pass of Set calls, the most important Wi-Fi availability reported and the
 * access point behind it, dropping kinds the user or server has switched off or that are suspended
 * at the current location. Reset starts a pass: it clears the result, takes a location fix if one
 * is fresh and asks WfNotifControl whether that spot is suspended. Set then ranks each access
 * point by its FromEnumToInt value and breaks ties by Wi-Fi quality. Preferences come from the
 * notif config key: Create reads them (or writes the defaults), creates WfNotifControl with the
 * clear distance and time, and registers for config changes so later edits update the flags and
 * the controller.
 */
package com.bratenor.core.impl;

import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.conf.WfConfigValueItf;
import com.bratenor.conf.type.TServerClientSetting;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.WfWiFiAvailabilityItf;
import com.bratenor.core.type.TWiFiAvailability;
import com.bratenor.logger.WfLog;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.xcpt.WfException;

public class WfWiFiAvailability implements WfWiFiAvailabilityItf, WfConfigObserverItf
{
	static final String module = "WfWiFiAvailability";
	
	//////////////////////////
	// CONFIGURATION
	//
	private final static int DEFAULT_CLEAR_MINUTES = 1 * 24 * 60 * 7;	// 1 week
	private final static int DEFAULT_CLEAR_METERS = 500;				// 500 meters
	/**
	 * All five preference values live under this key, and both the observer registration and
	 * IsNotifPrefValue build on it.
	 */
	private final static String NOTIF_PREFS_KEY  = "/wefi/preferences/notif"; 

	//////////////////////////////
	// PRIVATE DATA
	//
	// For location freshness
	private static final int LOCATION_FRESHNESS_SECONDS = 9 * 60;
	
	// Most important wi-fi availability so far
	private TWiFiAvailability mTopAvailability = TWiFiAvailability.WFA_NONE;
	// We keep int version for performance sake (we are going to compare). 
	private int mTopAvailabilityInt = TWiFiAvailability.WFA_NONE.FromEnumToInt();
	// Access Point that correspond to this most important wi-fi availability
	private AccessPoint mTopAccessPoint;
	
	// Whether to show captive notifications
	private boolean mShowCaptive = true;
	// Whether to show open notifications
	private boolean mShowOpen = true;
	// Whether to show OPN notifications
	private boolean mShowOpn = true;
	
	// Whether notifications are suspended in current location
	private boolean mSuspendedLocation;
	
	// For reporting purpose - which APs contributed to our state
	private StringBuilder mContributorsForDebug;
	
	//////////////////////////////////
	// INTERFACE WfWiFiAvailabilityItf
	//

	public void Reset() 
	{	
		// Dropping the top to WFA_NONE with a null access point means the first Set of the new
		// pass always wins, through the null check in ShouldReplaceRecommendedAccessPoint.
		mContributorsForDebug.setLength(0);
		SetTop(TWiFiAvailability.WFA_NONE, null);
		WfLocationMgrItf locationMgr = CoreFactory.GetLocationMgr();
		
		// Cleared first so that a fix from an earlier pass is not reused when none is fresh now;
		// mLocation keeps its old coordinates but is ignored.
		mFreshLocation = false;
		// 9 × 60 = 540 s, × 1000L = 540000 ms; the long literal makes the product long.
		if (locationMgr.HasFreshLocation(LOCATION_FRESHNESS_SECONDS * 1000L))
		{
			mFreshLocation = true;
			mLocation.SetLatitude(locationMgr.GetLatitude());
			mLocation.SetLongitude(locationMgr.GetLongitude());
		}
		
		// Worked out once per pass, so each Set reads the cached flag instead of querying
		// WfNotifControl again.
		mSuspendedLocation = LocationSuspended();
		if (WfLog.mLevel>= 4)
		{
			WfLog.Debug(module, "Notifications (captive,open,OPN) are " + (mSuspendedLocation ? "" : "not ") + "suspended in this location");
		}				
	}

	/**
	 * Captive, open and the three OPN states are dropped when their preference is off or the
	 * location is suspended; any other availability goes straight to ranking. Dropped calls also
	 * leave no debug entry.
	 */
	public void Set(TWiFiAvailability availability, AccessPoint ap) 
	{
		// Check single availability
		switch (availability)
		{
		case WFA_CAPTIVE: 
			if (!mShowCaptive || mSuspendedLocation)
				return;
			break;
		case WFA_OPEN:
			if (!mShowOpen || mSuspendedLocation)
				return;
			break;
		case WFA_OPN_AVAILABLE:
		case WFA_OPN_ACCEPT_TERMS_REQUIRED:
		case WFA_OPN_WRONG_CREDENTIALS:
			if (!mShowOpn || mSuspendedLocation)
				return;
			break;
		}
		
		
		// Example: a rank of 3 replaces a top of 2, and with equal ranks a quality of 70 replaces
		// 60, while 60 against 60 keeps the earlier access point.
		if (ShouldReplaceRecommendedAccessPoint(availability, ap))
		{
			if (WfLog.mLevel>= 4)
				WfLog.Debug(module,"Set recommended ap: " + ap.ApString() + ", availability=" + availability);
			
			SetTop(availability, ap);
		}
		
		if (WfLog.mLevel>= 4)
		{
			// Entries look like ssid:availability, separated by commas, and are only built at log
			// level 4 or above, so otherwise the text stays empty.
			if (mContributorsForDebug.length()> 0)
				mContributorsForDebug.append(",");
			
			Ssid ssid = ap.GetSsid();		
			mContributorsForDebug.append(ssid.toString()).append(':').append(availability);
		}	
	}
	
	public String GetContributorsForDebug()
	{
		return mContributorsForDebug.toString();
	}
	
	public void OnNotificationCleared()
	{
		// The clear is reported with the location taken at the last Reset; without a fresh fix it
		// is not passed on.
		if (mFreshLocation)
		{
			WfNotifControl controller = WfNotifControl.GetInstance();
			controller.OnNotificationCleared(mLocation);
		}
	}

	public TWiFiAvailability MostImportant()		
	{ 
		return mTopAvailability; 
	}

	public AccessPointItf RecommendedAccessPoint()	
	{ 
		return mTopAccessPoint == null ? null : mTopAccessPoint; 
	}

	////////////////////////////
	// INTERFACE WfConfigObserverItf
	//
	public void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf value) 
	{
		// Creation and change go through one handler, so a value written for the first time takes
		// effect at once.
		HandleWfConfigValueChange(fullPath, value);		
	}

	public void WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf oldValue) 
	{
		// Flags and WfNotifControl limits keep their last values after a removal.
		if (WfLog.mLevel>= 2)
			WfLog.Warn(module, fullPath + " removed. Highly unexpected. Ignoring.");
	}

	public void WfConfig_OnValueChanged(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue) 
	{
		HandleWfConfigValueChange(fullPath, newValue);
	}
	
	//////////////////////////////
	// PUBLIC
	//
	public static WfWiFiAvailability Create()
	{
		// Construct must run before any other call, because Reset and Set use the buffer and
		// location object it allocates.
		WfWiFiAvailability self = new WfWiFiAvailability();
		self.Construct();
		return self;
	}
	
	//////////////////////////////
	// PRIVATE
	//
	private WfWiFiAvailability()
	{
		
	}

	/**
	 * Keeps the int rank in step with the enum, since ShouldReplaceRecommendedAccessPoint compares
	 * only the int.
	 */
	private void SetTop(TWiFiAvailability availability, AccessPoint ap)
	{
		mTopAvailability = availability;
		mTopAvailabilityInt = availability.FromEnumToInt();
		mTopAccessPoint = ap;		
	}
	
	// We make a decision about whether to replace availability and access point recommended from
	// another one because of same availability, but better Wi-Fi quality or one with more sever-favorable availability
	private boolean ShouldReplaceRecommendedAccessPoint(TWiFiAvailability availability, AccessPoint ap)
	{
		// Any availability that reaches this point is a candidate; a lower rank never replaces,
		// and an equal rank needs strictly higher quality.
		boolean should = false;
		if (mTopAccessPoint == null)
		{
			// If we have no top Access Point so far - we definitely replace
			should = true;
		}
		else
		{
			int availabilityInt = availability.FromEnumToInt();
			if (availabilityInt> mTopAvailabilityInt)
			{
				// Easy case - this AP is more in favor of our server
				should = true;
			}
			else
			{
				if (availabilityInt == mTopAvailabilityInt)
				{
					// We have same availability. We guide ourselves by Wi-Fi quality
					if (ap.GetWiFiQuality()> mTopAccessPoint.GetWiFiQuality()) 
						should = true;
				}
			}
		}
		
		// Finished with decision
		return should;
	}
	
	/**
	 * Value-based counterpart used by config callbacks; a missing or unreadable value falls back
	 * to SCS_ENABLED_BY_SERVER, which means shown.
	 */
	private boolean UpdateServerClientSetting(WfConfigValueItf value, String debugString)
	{
		// Initialize default values
		int defaultValue =  TServerClientSetting.SCS_ENABLED_BY_SERVER.FromEnumToInt();		
		
		int intValue = GetInt32Value(value, defaultValue, debugString);
		boolean result = UserServerSetting(intValue);
		return result;
	}

	private static boolean GetOrSetServerClientSetting(WfConfigKeyItf key, String valueName) throws WfException
	{
		// Initialize default values
		int defaultValue = TServerClientSetting.SCS_ENABLED_BY_SERVER.FromEnumToInt();
		// A missing value is written back, so the key holds the default afterwards; a failed write
		// reaches RegisterWiFiConfig as WfException.
		int intValue = GetOrSetInt32(key, valueName, defaultValue);
		boolean result = UserServerSetting(intValue);
		return result;
	}
	
	private static boolean UserServerSetting(int configValue)
	{
		// Only the two enabled states give true; any other int, unknown ones included, turns the
		// notification kind off.
		boolean result = (configValue ==  TServerClientSetting.SCS_ENABLED_BY_SERVER.FromEnumToInt() || 
				configValue ==  TServerClientSetting.SCS_ENABLED_BY_USER.FromEnumToInt());
		return result;
	}

	
	private static int GetOrSetInt32(WfConfigKeyItf key, String name, int defaultValue) throws WfException
	{
		int ret;
		Integer n = key.GetInt32(name);
		if (n == null)
		{
			key.SetInt32(name, defaultValue);
			ret = defaultValue;
		}
		else
		{
			ret = n;
		}
		
		return ret;
	}
	
	private void HandleWfConfigValueChange(String fullPath, WfConfigValueItf value)
	{
		// Paths must match NOTIF_PREFS_KEY plus the value name exactly; other paths under the key
		// are ignored.
		if (IsNotifPrefValue(fullPath, "captive"))
		{
			mShowCaptive = UpdateServerClientSetting(value, "Show captive");
		}
		else if (IsNotifPrefValue(fullPath, "open"))
		{
			mShowOpen = UpdateServerClientSetting(value, "Show open");
		}
		else if (IsNotifPrefValue(fullPath, "opn"))
		{
			mShowOpn = UpdateServerClientSetting(value, "Show OPN");
		}
		else if (IsNotifPrefValue(fullPath, "clear_meters"))
		{
			UpdateClearMeters(value);
		}
		else if (IsNotifPrefValue(fullPath, "clear_minutes"))
		{
			UpdateClearMinutes(value);
		}

	}
	
	private void UpdateClearMeters(WfConfigValueItf value) {
		WfNotifControl ctrl = WfNotifControl.GetInstance();
		if (ctrl != null){
			// The controller's current value is the fallback, so a missing or unreadable config
			// value leaves it unchanged.
			int defaultValue = ctrl.GetClearMeters();		
			int meters = GetInt32Value(value, defaultValue, "Clear - meters");
			ctrl.SetClearMeters(meters);
		}
	}

	private void UpdateClearMinutes(WfConfigValueItf value) {
		WfNotifControl ctrl = WfNotifControl.GetInstance();
		if (ctrl != null){
			int defaultValue = ctrl.GetClearMinutes();
			int minutes = GetInt32Value(value, defaultValue, "Clear - minutes");
			ctrl.SetClearMinutes(minutes);
		}	
	}

	private static boolean IsNotifPrefValue(String fullPath, String valueName)
	{
		StringBuilder sb = new StringBuilder(NOTIF_PREFS_KEY);
		sb.append('/').append(valueName);
		// compareTo equal to 0 means an exact, case-sensitive match.
		return (fullPath.compareTo(sb.toString()) == 0);		
	}
	
	/**
	 * Never throws: a null value and a WfException both yield defaultValue.
	 */
	private static int GetInt32Value(WfConfigValueItf value, int defaultValue, String paramDesc)
	{
		Integer v;
		int ret = defaultValue;
		try 
		{
			v = value.GetInt32();
			if (v == null)
			{
				if (WfLog.mLevel>= 4)
					WfLog.Debug(module, paramDesc + ": Value not set. Using default: " + defaultValue);
			}
			else
			{
				ret = v;
				if (WfLog.mLevel>= 4)
					WfLog.Debug(module, paramDesc + ": " + ret);
			}
		} 
		catch (WfException e) 
		{
			if (WfLog.mLevel>= 2)
				WfLog.Warn(module, paramDesc + ": Could not set value. Using default: " + defaultValue + ". Error was: " + e.toString());
		}
		
		return ret;
	}
	
	private void Construct()
	{
		// The order matters: Reset uses this buffer and mLocation, and LocationSuspended inside
		// Reset fetches the WfNotifControl that RegisterWiFiConfig creates.
		mContributorsForDebug = new StringBuilder("");
		mLocation = WfCoordinates.Create(0.0, 0.0);
		mFreshLocation = false;
		
		RegisterWiFiConfig();
		
		Reset();
	}

	// For behavior based on location
	private boolean LocationSuspended()
	{
		boolean ret = false;
		// Without a fresh fix the location never counts as suspended.
		if (mFreshLocation)
		{
			WfNotifControl ctrl = WfNotifControl.GetInstance();
			ret = ctrl.IsSuspendedLocation(mLocation);
		}
		
		return ret;
	}
	
	
	private void RegisterWiFiConfig()
	{
		// Initialize default values
		int clearMeters = DEFAULT_CLEAR_METERS;
		int clearMinutes = DEFAULT_CLEAR_MINUTES;

		// Get configuration object
		WfConfigItf conf = CoreFactory.GetConfig();
		
		// Initialize key to null
		WfConfigKeyItf key = null;
		// If a read fails partway, values read so far are kept, the remaining flags stay true and
		// the clear values keep their defaults.
		try 
		{
			// Create use key for notifications related to user's preferences
			key = conf.CreateByAbsolutePath(NOTIF_PREFS_KEY);
			// Open this key
			key.Open();
			
			mShowCaptive = GetOrSetServerClientSetting(key, "captive");
			mShowOpen = GetOrSetServerClientSetting(key, "open");
			mShowOpn = GetOrSetServerClientSetting(key, "opn");
			
			clearMeters = GetOrSetInt32(key, "clear_meters", DEFAULT_CLEAR_METERS);
			clearMinutes = GetOrSetInt32(key, "clear_minutes", DEFAULT_CLEAR_MINUTES);
		} 
		catch (WfException e) 
		{
			if (WfLog.mLevel>= 2)
				WfLog.Warn(module, "Failed to load settings. All or some settings will use defaults. Error: " + e.toString());
		}
		finally
		{
			// Always close key if not null
			Close(key); 		
		}	
		
		// Runs even when loading failed, with whatever values were obtained, and before observer
		// registration so change callbacks find a controller.
		WfNotifControl.Create(CoreFactory.GetWeFiRootDir(), clearMeters, clearMinutes);	
		AddAsWfConfigObserver();
	}
	
	private void AddAsWfConfigObserver()
	{
		WfConfigItf conf = CoreFactory.GetConfig();
		try 
		{
			// A failure is only logged; the preferences then stay as loaded.
			conf.AddObserver(NOTIF_PREFS_KEY, this);
		} 
		catch (WfException e) 
		{
			if (WfLog.mLevel>= 2)
				WfLog.Warn(module, "Failed to register for WfConfig changes: " + e.toString());
		}
	}
	
	private static void Close(WfConfigKeyItf key)
	{
		if (key != null)
			key.Close();
	}
	
	/** latitude/longitude if any */
	private WfCoordinates mLocation = null;
	
	/** Whether Location is fresh */
	private boolean mFreshLocation = false;
}
