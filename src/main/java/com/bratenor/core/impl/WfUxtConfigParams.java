/*
 * Loads UXT settings from the config subtree "/wefi/runtime/uxt" into the behavior manager's UXT
 * params object, then keeps them current by observing that subtree. Create builds the object and
 * runs Construct. Construct makes sure the key exists, registers as an observer, hands the
 * installed-apps and app-session counters to the manager, and reads each setting, falling back to
 * the params object's current value. Later config creates and changes go through
 * UpdateParam_CALLSBACK, which maps the last path segment to a setter. The three Set methods write
 * counters back to the same subtree, and the observer ignores those writes.
 */
package com.bratenor.core.impl;

import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.TReportedNetworksType;
import com.bratenor.conf.WfConfDefaultsItf;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.conf.WfConfigValueItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.uxt.WfInstalledAppsConfSetterItf;
import com.bratenor.uxt.WfUxtParamsItf;
import com.bratenor.uxt.WfUxtUtils;
import com.bratenor.xcpt.WfException;

/**
 * Serves both as the config observer and as the setter the behavior manager receives for
 * persisting its counters.
 */
public class WfUxtConfigParams implements WfConfigObserverItf, WfInstalledAppsConfSetterItf {
	private final static String module = "UXT";
	
	/**
	 * Gives access to the shared UXT params object; Construct dereferences it, so it must be
	 * non-null when Create is called.
	 */
	private BehaviorMgrInternalItf mBehaviorMgr;
	
	/**
	 * Two-phase creation: the constructor only stores the manager, and Construct then registers
	 * and loads values, so callers always get a loaded instance.
	 */
	public static WfUxtConfigParams Create(BehaviorMgrInternalItf aBehaviorMgr) {
		WfUxtConfigParams self = new WfUxtConfigParams(aBehaviorMgr);
		self.Construct();
		return self;
	}
    
    private WfUxtConfigParams(BehaviorMgrInternalItf aBehaviorMgr) {
    	mBehaviorMgr = aBehaviorMgr;
    }
                    
    private void Construct() {
    	WfConfigItf conf = CoreFactory.GetConfig();
    	String keyPath = UxtConfigPath();
		VerifyUxtRootKey(conf); // this must be called first. It creates the "/uxt" subkey of "/wefi/runtime"
		try {
			// A failed registration is only logged and construction continues, so values are still
			// read once but later config edits never reach this object.
			conf.AddObserver(keyPath, this);
		} catch (WfException e) {
			if (WfLog.mLevel >= 2)
				WfLog.Warn(module, "Failed to register a WfConfig observer for UXT params: " + e.toString());
		}
		// The interval and counter ceiling come from config defaults. The last-sent time and the
		// counters come from the uxt subtree and default to 0 when absent, so a fresh install
		// starts counting from zero.
		WfConfDefaultsItf defaults = conf.GetDefaults();
		long installedAppsInterval = defaults.GetInstalledAppsInterval(); 
		long lastInstalledAppsSent = conf.GetInt64(keyPath, "installed_apps_sent_ms", 0);
		int installedAppsCounterMax = defaults.GetInstalledAppsCounterMax();
		int lastInstalledAppsCounter = conf.GetInt32(keyPath, "installed_apps_counter", 0);
		long lastAppsSessionsCounter = conf.GetInt64(keyPath, "apps_sessions_counter", 0);
		// Passing this lets the manager persist counters later through SetLastInstalledAppsSent
		// and the other two setters.
		mBehaviorMgr.SetUxtChangeableConfParams(installedAppsInterval, lastInstalledAppsSent, installedAppsCounterMax, lastInstalledAppsCounter, lastAppsSessionsCounter, this);
		WfUxtParamsItf uxtParams = mBehaviorMgr.GetUxtParamsObject();
    	// Flags are stored as ints, and the current flag turned into 1 or 0 is the fallback. Only
    	// exactly 1 reads as true, so a stored 2 means disabled.
    	int defaultPrevEnabledByServer = (uxtParams.EnabledByServer() ? 1 : 0);
        int enabledByServer = conf.GetInt32(keyPath, "enabled", defaultPrevEnabledByServer);
        uxtParams.SetEnabledByServer(enabledByServer == 1);

    	int defaultPrevEnabledLocally = (uxtParams.EnabledLocally() ? 1 : 0);
    	int enabledLocally = conf.GetInt32(keyPath, "enabled_locally", defaultPrevEnabledLocally);
    	uxtParams.SetEnabledLocally(enabledLocally == 1);

        int defaultMaxSize = uxtParams.GetMaxSize();
    	int maxSize = conf.GetInt32(keyPath, "max_size_bytes", defaultMaxSize);
        uxtParams.SetMaxSize(maxSize);

        int defaultMaxAgeHours = uxtParams.GetMaxAgeHours();
    	int maxAgeHours = conf.GetInt32(keyPath, "max_age_hours", defaultMaxAgeHours);
        uxtParams.SetMaxAgeHours(maxAgeHours);

    	int defaultUseCell      = (uxtParams.UseCell() ? 1 : 0);
        int useCell = conf.GetInt32(keyPath, "use_cell", defaultUseCell);
        uxtParams.SetUseCell(useCell == 1);

    	int notifUxtFileSentDefault      = (uxtParams.GetNotifUxtFileSent()? 1 : 0);
        int notifUxtFileSent = conf.GetInt32(keyPath, "uxt_notif_file_sent", notifUxtFileSentDefault);
        uxtParams.SetNotifUxtFileSent(notifUxtFileSent == 1);

        int defaultNetworkType  = uxtParams.GetReportedNetworksType() . FromEnumToInt();
        int networksType = conf.GetInt32(keyPath, "reportedNetworksType", defaultNetworkType);
        TReportedNetworksType ReportedNetworksType;
        try {
			// FromIntToEnum throws for an int it does not map.
			ReportedNetworksType=TReportedNetworksType.FromIntToEnum(networksType);
		} catch (WfException e1) {
			// In that case a fixed type is used rather than the previous value.
			ReportedNetworksType=TReportedNetworksType.RNT_CELL_OPN_OPEN_CANDIDATE_HAS_PROFILE;
		}
        uxtParams.SetReportedNetworksType(ReportedNetworksType);

    	int defaultAppSessionsEnable      = (uxtParams.GetAppSessions() ? 1 : 0);
    	int appSessionsEnable = conf.GetInt32(keyPath, "appSessions", defaultAppSessionsEnable);
        uxtParams.SetAppSessions(appSessionsEnable == 1);

    	int defaultPreciseLocationEnable  = (uxtParams.GetPreciseLocationsList() ? 1 : 0);
    	int preciseLocationEnable = conf.GetInt32(keyPath, "precise_locations_list", defaultPreciseLocationEnable);
        uxtParams.SetPreciseLocationsList(preciseLocationEnable == 1);

        int defaultPreciseLocationMinAccuracy = uxtParams.GetPreciseLocationMinAccuracy();
    	int preciseLocationMinAccuracy = conf.GetInt32(keyPath, "precise_location_min_accuracy", defaultPreciseLocationMinAccuracy);
        uxtParams.SetPreciseLocationMinAccuracy(preciseLocationMinAccuracy);

        int defaultInterval = uxtParams.GetInterval();
    	int interval = conf.GetInt32(keyPath, "interval", defaultInterval);
        uxtParams.SetInterval(interval);

    	// Unlike the fields above, host, port and path have no fallback from the params object:
    	// host and path default to WfStringUtils.NullString() and port to 0.
    	String host = conf.GetString(keyPath, "host", WfStringUtils.NullString());
        uxtParams.SetHost(host);
        
    	int port = conf.GetInt32(keyPath, "port", 0);
        uxtParams.SetPort(port);
        
    	String path = conf.GetString(keyPath, "path", WfStringUtils.NullString());
        uxtParams.SetPath(path);

        // This one defaults to an empty string, not to WfStringUtils.NullString().
        String extPath = conf.GetString(keyPath, "uxt_external_path", "");
        uxtParams.SetExternalPath(extPath);

        int defaultPartialDataCollection = (uxtParams.PartialDataCollection() ? 1 : 0);
        int partialDataCollection = conf.GetInt32(keyPath, "partial_data_collection", defaultPartialDataCollection);
        uxtParams.SetPartialDataCollection(partialDataCollection == 1);
        // The static WfUxtUtils flag is set to the same value so both copies agree.
        WfUxtUtils.SetPartialDataCollection(partialDataCollection == 1);
        
	    if (WfLog.mLevel>=4)
		    WfLog.Debug(module, "UXT started with:" +
		    		" host="+host+
		    		",port="+port+
		    		",path="+path+
		    		",enabledByServer=" + enabledByServer +
		    		",enabledLocally=" + enabledLocally +
		    		",maxSize=" + maxSize +
		    		",maxAgeHours=" + maxAgeHours +
		    		",interval=" + interval +
		    		",externalPath=" + extPath +
		    		",partialDataColl=" + partialDataCollection);
	}
        
    /**
     * In order for observers to get changes to config, 
     * there must be an actual key at the "rooot" node /wefi/runtime + "uxt"
     * For now let us create this "folder" 
     */
	private static void VerifyUxtRootKey(WfConfigItf aConf) {
		String keyPath = UxtConfigPath();
		try {
			// Any Throwable is caught and logged, so Construct proceeds even when the key cannot
			// be created.
			aConf.CreateByAbsolutePath(keyPath);
		} catch (Throwable t) {
			if (WfLog.mLevel >= 2)
				WfLog.Warn(module, "Failed to create key at " + keyPath + ". Updates for UXT params would be ignored. error=" + t.toString());
		}
	}
	
    //....................................................................................
    //   C o n f i g   V a l u e   U p d a t e 
    //....................................................................................

	private static String UxtConfigPath() {
		// Yields "/wefi/runtime/uxt". Every read, write and observer registration in this class
		// uses this one path.
		final String rootPath = "/wefi/runtime";
    	StringBuilder sb= new StringBuilder(rootPath);
    	sb.append('/').append("uxt");
    	return sb.toString(); 
	}

	/**
	 * Called when a value is created.
	 * 
	 * @param aFullPath	the full path embedding the new value
	 * @param aValue	the value that was created
	 */
	public void WfConfig_OnValueCreated(String aFullPath, WfConfigValueItf aValue) {
		// A creation is handled exactly like a change, so a key first written after startup still
		// takes effect.
		UpdateParam_CALLSBACK(aFullPath, aValue);
	}

	/**
	 * Called when a value is removed.
	 * 
	 * @param aFullPath	the full path embedding the existing value
	 * @param aOldValue	the value that was removed
	 */
	public void WfConfig_OnValueRemoved(String aFullPath, WfConfigValueItf aOldValue) {
		// Removal leaves the current params untouched; nothing reverts to a default.
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "WfConfig_OnValueRemoved ignored");
		}
	}

	/**
	 * Called when a value is changed. Both the old value and the new value are provided. 
	 * 
	 * @param aFullPath	the full path embedding the existing value
	 * @param aOldValue	the old value that was changed
	 * @param aNewValue	the new value that was changed to
	 */
	public void WfConfig_OnValueChanged(String aFullPath, WfConfigValueItf aOldValue, WfConfigValueItf aNewValue) {
		UpdateParam_CALLSBACK(aFullPath, aNewValue);
	}
	
	private static String RelativeName(String afullPath) {
		String retVal;
		// Keeps only the text after the last slash, so "/wefi/runtime/uxt/port" gives "port". A
		// path with no slash is returned whole, and one ending in a slash gives an empty string.
		int ix = afullPath.lastIndexOf('/');
		if (ix>=0)
			retVal = afullPath.substring(ix+1); // remove the "...../"
		else
			retVal = afullPath;
		return retVal;
	}
	
	private void UpdateParam_CALLSBACK(String aFullPath, WfConfigValueItf aValue) {
		// Only keys that close a batch of changes set this, so the manager's change callback runs
		// once per batch and not once per value.
		boolean bulkOfChangesCompleted = false;
		String  pName = RelativeName(aFullPath);
		WfUxtParamsItf uxtParams = mBehaviorMgr . GetUxtParamsObject();
		try {
		    // Dispatch looks only at the last path segment, compared case-sensitively against
		    // fixed names.
		    if (pName.equals("enabled")) {
		    	boolean enabledByServer = GetInt32(aFullPath,aValue)==1;
		    	uxtParams.SetEnabledByServer(enabledByServer);
		    } else if (pName.equals("enabled_locally")) {
		    	boolean enabledLocally = GetInt32(aFullPath,aValue)==1;
		    	uxtParams.SetEnabledLocally(enabledLocally);
		       	// "enabled_locally" closes a batch, but "enabled" does not, so a server-side
		       	// enable alone does not fire the callback.
		       	bulkOfChangesCompleted = true;
		    } else if (pName.equals("max_size_bytes")) {
			   	int maxSize = GetInt32(aFullPath,aValue);
		    	uxtParams.SetMaxSize(maxSize);
		    } else if (pName.equals("max_age_hours")) {
			   	int maxAgeHours = GetInt32(aFullPath,aValue);
		    	uxtParams.SetMaxAgeHours(maxAgeHours);
		    } else if (pName.equals("use_cell")) {
		    	boolean useCell = GetInt32(aFullPath,aValue)==1;
		    	uxtParams.SetUseCell(useCell);
		    } else if (pName.equals("interval")) {
			   	int interval = GetInt32(aFullPath,aValue);
		    	uxtParams.SetInterval(interval);
		    } else if (pName.equals("host")) {
			   	String host = GetString(aFullPath,aValue);
		    	uxtParams.SetHost(host);
		    } else if (pName.equals("port")) {
			   	int port = GetInt32(aFullPath,aValue);
		    	uxtParams.SetPort(port);
		    } else if (pName.equals("reportedNetworksType")) {
			   	int reportedNetworksTypeInt = GetInt32(aFullPath,aValue);
			   	// Unlike Construct, an unmapped int throws here and lands in the catch below, so
			   	// the previous type stays in place.
			   	TReportedNetworksType reportedNetworksType = TReportedNetworksType.FromIntToEnum(reportedNetworksTypeInt);
		    	uxtParams.SetReportedNetworksType(reportedNetworksType);
		    } else if (pName.equals("path")) {
			   	String path = GetString(aFullPath,aValue);
		    	uxtParams.SetPath(path);
		    } else if (pName.equals("appSessions")) {
			   	boolean appSessionsEnabled = GetInt32(aFullPath,aValue)==1;
		    	uxtParams.SetAppSessions(appSessionsEnabled);
		    	if (mBehaviorMgr!=null) // can be null
		    		mBehaviorMgr.OnAppSessionsStateChanged(appSessionsEnabled);
		    } else if (pName.equals("precise_locations_list")) {
		    	boolean preciseLocationEnable = GetInt32(aFullPath,aValue)==1;
		    	uxtParams.SetPreciseLocationsList(preciseLocationEnable);
		    } else if (pName.equals("precise_location_min_accuracy")) {
			   	int preciseLocationMinAccuracy = GetInt32(aFullPath,aValue);
		    	uxtParams.SetPreciseLocationMinAccuracy(preciseLocationMinAccuracy);
		    } else if (pName.equals("entropy")) {
		       	// "entropy" carries no setting here. Its arrival only marks the end of a batch.
		       	bulkOfChangesCompleted = true;
		    } else if (pName.equals("uxt_external_path")) {
		    	String externalPath = GetString(aFullPath, aValue);
		    	uxtParams.SetExternalPath(externalPath);
		    } else if (pName.equals("partial_data_collection")) {
		    	boolean partialDataCollection = GetInt32(aFullPath,aValue)==1;
		    	uxtParams.SetPartialDataCollection(partialDataCollection);
		    	WfUxtUtils.SetPartialDataCollection(partialDataCollection);
		    } else if (pName.equals("uxt_notif_file_sent")) {
		    	boolean NotifyUxtFile=GetInt32(aFullPath,aValue)==1;
		    	uxtParams.SetNotifUxtFileSent(NotifyUxtFile);
		    } else if (pName.equals("installed_apps_sent_ms") || 
		    		pName.equals("installed_apps_counter") ||
		    		pName.equals("apps_sessions_counter")) {
		       	// silently ignore changes done by myself
		    } else {
				// Unknown names are logged and otherwise ignored.
				if (WfLog.mLevel >= 2)
					WfLog.Warn(module, "UpdateParam: invalid config key " + pName);
		    }
		} catch (Throwable t) {
			// A null value, a read failure or an unmapped enum leaves the setting unchanged. The
			// batch flag is set after the read, so a failed "enabled_locally" does not fire the
			// callback.
			if (WfLog.mLevel >= 2)
				WfLog.Warn(module, "UpdateParam: Could not get value of "+pName+". Error was: " + t.toString());
		}
		if (bulkOfChangesCompleted) {
			try {
				// This runs after the try block, so it only happens when the flag was reached
				// without an exception.
				mBehaviorMgr.OnUxtConfigParamsChange_CALLSBACK();
			} catch (Throwable t) {
				// A callback failure becomes a crash report instead of propagating back into the
				// config notifier.
				WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to update UXT params changes", t, "");
			}
		}
	}
	
	private static int GetInt32(String aFullPath, WfConfigValueItf aValue) throws WfException {
		// A null result is turned into a logged WfException, which UpdateParam_CALLSBACK catches.
		// A non-null Integer is auto-unboxed on return.
		Integer val = aValue.GetInt32();
        if (val==null)
            throw WfLog.LogThrowable("WfUxtConfigParams", new WfException("UpdateParam: WfConfigValueItf.GetInt32() returns null for "+aFullPath));
        if (WfLog.mLevel>=4)
        	WfLog.Debug(module, "Param change: "+RelativeName(aFullPath)+"="+val);
        return val;
	}

	private static String GetString(String aFullPath, WfConfigValueItf aValue) throws WfException {
		// As with GetInt32, a null result throws instead of passing null into a params setter.
		String val = aValue.GetString();
        if (val==null)
            throw WfLog.LogThrowable("WfUxtConfigParams", new WfException("UpdateParam: WfConfigValueItf.GetString() returns null for "+aFullPath));
        if (WfLog.mLevel>=4)
        	WfLog.Debug(module, "Param change: "+RelativeName(aFullPath)+"="+val);
        return val;
	}

	/**
	 * Stores the time of the last installed-apps send. The change event this write produces is
	 * ignored by UpdateParam_CALLSBACK, and a config WfException propagates to the caller.
	 */
	public void SetLastInstalledAppsSent(long aLastInstalledAppsSent) throws WfException {
    	WfConfigItf conf = CoreFactory.GetConfig();
    	String keyPath = UxtConfigPath();
		conf.SetInt64(keyPath, "installed_apps_sent_ms", aLastInstalledAppsSent);
	}

	/**
	 * Stores the installed-apps counter as a 32-bit value under "installed_apps_counter". Its
	 * change event is also ignored, and failures propagate to the caller.
	 */
	public void SetLastInstalledAppsCounter(int aLastInstalledAppsCounter) throws WfException {
    	WfConfigItf conf = CoreFactory.GetConfig();
    	String keyPath = UxtConfigPath();
		conf.SetInt32(keyPath, "installed_apps_counter", aLastInstalledAppsCounter);
	}

	/**
	 * Stores the app-sessions counter as a 64-bit value. It matches the long type read back in
	 * Construct, and any error reaches the caller.
	 */
	public void SetLastAppsSessionsCounter(long aLastAppsSessionsCounter) throws WfException {
    	WfConfigItf conf = CoreFactory.GetConfig();
    	String keyPath = UxtConfigPath();
		conf.SetInt64(keyPath, "apps_sessions_counter", aLastAppsSessionsCounter);
	}
}
