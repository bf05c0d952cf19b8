package com.bratenor.conf;

/**
 * Default values of configuration parameters, which the engine provides and the configuration
 * falls back to.
 */
public interface WfConfDefaultsItf
{
    int GetMinRssiForConnecting();
    int GetMinRssiToRemainConnected();
    int GetOpnMinRssiForConnecting();
    int GetOpnMinRssiToRemainConnected();
    int GetCountMinRssiScans();
    int GetCountBadRssiScans();
    int GetCountBetterWifiScans();
    int GetSignifRssiChangeToScan();
    long GetInetPenaltyPeriodSec();
    long GetConnPenaltyPeriodSec();
    long GetTmRemoveFromBlacklistSec();
    int GetNumInetTests();
    boolean GetBackgroundConnectivity();
    long GetScanIntervalWifiScrnOnSec();
    long GetScanIntervalCellScrnOnSec();
    long GetScanIntervalWifiScrnOffSec();
    long GetScanIntervalCellScrnOffSec();
    int GetSrvrIntervalMinTime();
    int GetDebugInfoEnabled();
    long GetDebugInfoInterval();
    boolean GetDebugInfoSaveToExtDir();
    int GetInstalledAppsCounterMax();
    long GetInstalledAppsInterval();
    boolean GetSendAdvertisingId();
}
