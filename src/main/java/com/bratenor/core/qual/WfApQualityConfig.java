/*
 * Loads Wi-Fi access point quality thresholds from the configuration tree under
 * /wefi/runtime/policy/wifi into static fields of WfApQuality, and keeps those fields current
 * afterwards. Construct registers the instance as observer for eleven keys, then reads each key
 * once, passing a built-in default from conf.GetDefaults() as the fallback. Later created or
 * changed values reach HandleConfigValue, which matches the full path and overwrites the one
 * matching field. Keys ending in _sec are stored as milliseconds, and a removed value leaves its
 * field at the last value set.
 */
package com.bratenor.core.qual;

import com.bratenor.conf.WfConfDefaultsItf;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.conf.WfConfigValueItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;

public class WfApQualityConfig implements WfConfigObserverItf
{
	/**
	 * Source name passed to WfLog.Err so log lines from this class can be told apart.
	 */
	private final static String module = "WfApQualityConfig";
	
	/** 
	* Constructs an instance using given configuration object
	* 
	* @param conf Configuration object
	*/
	public static void Create(WfConfigItf conf)
	{
		// The instance is neither returned nor stored here; conf.AddObserver inside Construct is
		// the only place it is handed on.
		WfApQualityConfig self = new WfApQualityConfig();
    	self.Construct(conf);
	}
	
	private WfApQualityConfig()
	{
	}
    /**
     * Observers are registered before the initial read, so both steps write the same WfApQuality
     * fields from the same configuration keys.
     */
    private void Construct(WfConfigItf conf)
	{
		// Each path is the key path plus "/" plus the key, e.g.
		// "/wefi/runtime/policy/wifi/rssi_min_for_connecting"; HandleConfigValue builds the same
		// eleven strings to match incoming paths.
		String minRssiForConnectingPath = ApQualityFullPath("rssi_min_for_connecting");
		String minRssiToRemainConnectedPath = ApQualityFullPath("rssi_min_to_remain_connected");
		String opnMinRssiForConnectingPath = ApQualityFullPath("opn_rssi_min_for_connecting");
		String opnMinRssiToRemainConnectedPath = ApQualityFullPath("opn_rssi_min_to_remain_connected");
		String countMinRssiScansPath = ApQualityFullPath("count_min_rssi_scans");
		String countBadRssiScansPath = ApQualityFullPath("count_bad_rssi_scans");
		String countBetterWifiScansPath = ApQualityFullPath("count_better_wifi_scans");
		String signifRssiChangeToScanPath = ApQualityFullPath("signif_rssi_change_to_scan");
		String connPenaltyPeriodSecPath = ApQualityFullPath("conn_penalty_period_sec");
		String inetPenaltyPeriodSecPath = ApQualityFullPath("inet_penalty_period_sec");
		String tmRemoveFromBlacklistSecPath = ApQualityFullPath("tm_remove_from_blacklist_sec");
		// If one AddObserver call throws, the registrations after it in this block are skipped,
		// but the error is only logged and the initial read below still runs, so every field still
		// gets a startup value.
		try
		{
			conf.AddObserver(minRssiForConnectingPath, this);
			conf.AddObserver(minRssiToRemainConnectedPath, this);
			conf.AddObserver(opnMinRssiForConnectingPath, this);
			conf.AddObserver(opnMinRssiToRemainConnectedPath, this);
			conf.AddObserver(countMinRssiScansPath, this);
			conf.AddObserver(countBadRssiScansPath, this);
			conf.AddObserver(countBetterWifiScansPath, this);
			conf.AddObserver(signifRssiChangeToScanPath, this);
			conf.AddObserver(inetPenaltyPeriodSecPath, this);
			conf.AddObserver(connPenaltyPeriodSecPath, this);
			conf.AddObserver(tmRemoveFromBlacklistSecPath, this);
		}
		catch (Exception e)
		{
            // Logging is gated on the global WfLog level, so at level 0 the failure leaves no
            // trace.
            if (WfLog.mLevel >= 1)
                WfLog.Err(module,"Adding observer to WfConfig failed");
		}
		//Auxiliary variable
		String keyPath = ApQualityKeyPath();
		// Each conf.GetInt32 or conf.GetInt64 call below takes the parent path and the bare key
		// separately, with the default from this object as its last argument.
		WfConfDefaultsItf confDefaults = conf.GetDefaults();
	    // read values from configuration
		int minRssiForConnectingDefault = confDefaults.GetMinRssiForConnecting();
        WfApQuality.mMinRssiForConnecting = conf.GetInt32(keyPath, "rssi_min_for_connecting", minRssiForConnectingDefault);
        int minRssiToRemainConnectedDefault = confDefaults.GetMinRssiToRemainConnected();
        WfApQuality.mMinRssiToRemainConnected = conf.GetInt32(keyPath, "rssi_min_to_remain_connected", minRssiToRemainConnectedDefault);
        int opnMinRssiForConnectingDefault = confDefaults.GetOpnMinRssiForConnecting();
        WfApQuality.mOpnMinRssiForConnecting = conf.GetInt32(keyPath, "opn_rssi_min_for_connecting", opnMinRssiForConnectingDefault);
        int opnMinRssiToRemainConnectedDefault = confDefaults.GetOpnMinRssiToRemainConnected();
        WfApQuality.mOpnMinRssiToRemainConnected = conf.GetInt32(keyPath, "opn_rssi_min_to_remain_connected", opnMinRssiToRemainConnectedDefault);

        int countMinRssiScansDefault = confDefaults.GetCountMinRssiScans();
        WfApQuality.mCountMinRssiScans = conf.GetInt32(keyPath, "count_min_rssi_scans", countMinRssiScansDefault);

        int countBadRssiScans = confDefaults.GetCountBadRssiScans();
        WfApQuality.mCountBadRssiScans = conf.GetInt32(keyPath, "count_bad_rssi_scans", countBadRssiScans);
	    
		int countBetterWifiScansDefault = confDefaults.GetCountBetterWifiScans();
        WfApQuality.mCountBetterWifiScans = conf.GetInt32(keyPath, "count_better_wifi_scans", countBetterWifiScansDefault);

        int signifRssiChangeToScan = confDefaults.GetSignifRssiChangeToScan();
        WfApQuality.mSignifRssiChangeToScan = conf.GetInt32(keyPath, "signif_rssi_change_to_scan", signifRssiChangeToScan);
	    
        // Seconds are turned into milliseconds with a long factor, so the product cannot wrap at
        // int range, e.g. 300 sec becomes 300000 ms.
        long inetPenaltyPeriodSecDefault = confDefaults.GetInetPenaltyPeriodSec();
        long inetPenaltyPeriodSec = conf.GetInt64(keyPath, "inet_penalty_period_sec", inetPenaltyPeriodSecDefault);
        WfApQuality.mInetPenaltyPeriodMillis = 1000L * inetPenaltyPeriodSec;

        long connPenaltyPeriodSecDefault = confDefaults.GetConnPenaltyPeriodSec();
        long connPenaltyPeriodSec = conf.GetInt64(keyPath, "conn_penalty_period_sec", connPenaltyPeriodSecDefault);
        WfApQuality.mConnPenaltyPeriodMillis = 1000L * connPenaltyPeriodSec;
	    
        long tmRemoveFromBlacklistSecDefault = confDefaults.GetTmRemoveFromBlacklistSec();
        long tmRemoveFromBlacklistSec = conf.GetInt64(keyPath, "tm_remove_from_blacklist_sec", tmRemoveFromBlacklistSecDefault);
        WfApQuality.mTmRemoveFromBlacklistMillis = 1000L * tmRemoveFromBlacklistSec;
	}
	
	/**
	 * Appends one key to the parent path built by ApQualityKeyPath, giving the exact string the
	 * observer callbacks receive as fullPath.
	 */
	private String ApQualityFullPath(String valKey)
	{
	    String tree = ApQualityKeyPath();
		StringBuilder sb = new StringBuilder(tree);
		sb.append('/').append(valKey);
		return sb.toString();
	}
	
	/**
	 * Builds the fixed parent path "/wefi/runtime/policy/wifi" anew on every call.
	 */
	private String ApQualityKeyPath()
	{
		StringBuilder sb = new StringBuilder("/wefi/runtime");
		sb.append('/').append("policy");
		sb.append('/').append("wifi");
		return sb.toString();
	}
	
	@Override
	public void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf value)
	{
		// A newly created value is handled the same way as a changed one.
		HandleConfigValue(fullPath, value);
	}

	/**
	 * Removing a value does nothing here, so the matching WfApQuality field keeps whatever was
	 * last read or set.
	 */
	@Override
	public void WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf oldValue)
	{

	}

	@Override
	public void WfConfig_OnValueChanged(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue)
	{
		// Only the new value is used; the old value is ignored.
		HandleConfigValue(fullPath, newValue);
	}
	
	/**
	 * Rebuilds the eleven paths on each call and compares fullPath against them in turn; a path
	 * that matches none of them changes nothing.
	 */
	private void HandleConfigValue(String fullPath, WfConfigValueItf value)
	{
		try
		{
			//Auxiliary variable
			String minRssiForConnectingPath = ApQualityFullPath("rssi_min_for_connecting");
			String minRssiToRemainConnectedPath = ApQualityFullPath("rssi_min_to_remain_connected");
			String opnMinRssiForConnectingPath = ApQualityFullPath("opn_rssi_min_for_connecting");
			String opnMinRssiToRemainConnectedPath = ApQualityFullPath("opn_rssi_min_to_remain_connected");
			String countMinRssiScansPath = ApQualityFullPath("count_min_rssi_scans");
			String countBadRssiScansPath = ApQualityFullPath("count_bad_rssi_scans");			
			String countBetterWifiScansPath = ApQualityFullPath("count_better_wifi_scans");
			String signifRssiChangeToScanPath = ApQualityFullPath("signif_rssi_change_to_scan");
			String connPenaltyPeriodSecPath = ApQualityFullPath("conn_penalty_period_sec");
			String inetPenaltyPeriodSecPath = ApQualityFullPath("inet_penalty_period_sec");
			String tmRemoveFromBlacklistSecPath = ApQualityFullPath("tm_remove_from_blacklist_sec");
			// A null fullPath makes this equals call throw, which the Throwable catch below turns
			// into a crash report.
			if (fullPath.equals(minRssiForConnectingPath))
            {
			    int val = value.GetInt32Prmtv();
                WfApQuality.mMinRssiForConnecting = val;
            }
			else if (fullPath.equals(minRssiToRemainConnectedPath))
            {
			    int val = value.GetInt32Prmtv();
                WfApQuality.mMinRssiToRemainConnected = val;
            }
			else if (fullPath.equals(opnMinRssiForConnectingPath))
            {
			    int val = value.GetInt32Prmtv();
                WfApQuality.mOpnMinRssiForConnecting = val;
            }
			else if (fullPath.equals(opnMinRssiToRemainConnectedPath))
            {
			    int val = value.GetInt32Prmtv();
                WfApQuality.mOpnMinRssiToRemainConnected = val;
            }
			else if (fullPath.equals(countMinRssiScansPath))
            {
			    int val = value.GetInt32Prmtv();
                WfApQuality.mCountMinRssiScans = val;
            }
			else if (fullPath.equals(countBadRssiScansPath))
            {
			    int val = value.GetInt32Prmtv();
                WfApQuality.mCountBadRssiScans = val;
            }
			else if (fullPath.equals(countBetterWifiScansPath))
            {
			    int val = value.GetInt32Prmtv();
                WfApQuality.mCountBetterWifiScans = val;
            }
			else if (fullPath.equals(signifRssiChangeToScanPath))
            {
			    int val = value.GetInt32Prmtv();
                WfApQuality.mSignifRssiChangeToScan = val;
            }
			else if (fullPath.equals(inetPenaltyPeriodSecPath))
            {
			    // val is a long, so 1000 * val is computed in long arithmetic, matching the 1000L
			    // conversion in Construct, e.g. 60 sec gives 60000 ms.
			    long val = value.GetInt64Prmtv();
                WfApQuality.mInetPenaltyPeriodMillis = 1000 * val;
            }
			else if (fullPath.equals(connPenaltyPeriodSecPath))
            {
			    long val = value.GetInt64Prmtv();
                WfApQuality.mConnPenaltyPeriodMillis = 1000 * val;
            }
			else if (fullPath.equals(tmRemoveFromBlacklistSecPath))
            {
			    long val = value.GetInt64Prmtv();
                WfApQuality.mTmRemoveFromBlacklistMillis = 1000 * val;
            }
		}
		catch (Throwable t)
		{
			// Any Throwable, including one raised by the GetInt32Prmtv or GetInt64Prmtv calls, is
			// turned into a crash report that carries the offending path, and the field stays at
			// its previous value.
			StringBuilder sb = new StringBuilder();
			sb.append("fullPath = ").append(fullPath);
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to handle configuration value", t, sb.toString());
		}
	}

}
