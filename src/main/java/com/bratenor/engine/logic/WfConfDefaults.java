/*
 * Answers the configuration interface with engine defaults. Most getters read the matching engine
 * value from WeFiPrefsDefaults on each call, while the debug-info, installed-apps and
 * advertising-ID getters return fixed values. toString gathers every getter into one
 * comma-separated line.
 */
package com.bratenor.engine.logic;

import com.bratenor.conf.WfConfDefaultsItf;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;

/**
 * Engine provided default configuration parameters
 */
public class WfConfDefaults implements WfConfDefaultsItf {

  /**
   * Fetched once in the constructor; values are still read on every getter call.
   */
  private WeFiPrefsDefaults m_defaultParams;

  public WfConfDefaults() {
    m_defaultParams = WeFiPrefsDefaults.getInstance();
  }

  @Override
  public int GetMinRssiForConnecting() {
    return m_defaultParams.engine_getMinRssiForConnecting();
  }

  @Override
  public int GetMinRssiToRemainConnected() {
    return m_defaultParams.engine_getMinRssiToRemainConnected();
  }

  @Override
  public int GetOpnMinRssiForConnecting() {
    return m_defaultParams.engine_getOpnMinRssiForConnecting();
  }

  @Override
  public int GetOpnMinRssiToRemainConnected() {
    return m_defaultParams.engine_getOpnMinRssiToRemainConnected();
  }

  @Override
  public int GetCountMinRssiScans() {
    return m_defaultParams.engine_getCountMinRssiScans();
  }

  @Override
  public int GetCountBadRssiScans() {
    return m_defaultParams.engine_getCountBadRssiScans();
  }

  @Override
  public int GetCountBetterWifiScans() {
    return m_defaultParams.engine_getCountBetterWifiScans();
  }

  @Override
  public int GetSignifRssiChangeToScan() {
    return m_defaultParams.engine_getSignifRssiChangeToScan();
  }

  @Override
  public long GetInetPenaltyPeriodSec() {
    // Period getters return long and pass the stored value through with no unit conversion.
    return m_defaultParams.engine_getInetPenaltyPeriodSec();
  }

  @Override
  public long GetConnPenaltyPeriodSec() {
    return m_defaultParams.engine_getConnPenaltyPeriodSec();
  }

  @Override
  public long GetTmRemoveFromBlacklistSec() {
    return m_defaultParams.engine_getTmRemoveFromBlacklistSec();
  }

  @Override
  public int GetNumInetTests() {
    return m_defaultParams.engine_getNumInetTests();
  }

  @Override
  public boolean GetBackgroundConnectivity() {
    return m_defaultParams.engine_getBackgroundConnectivity();
  }

  @Override
  public long GetScanIntervalWifiScrnOnSec() {
    return m_defaultParams.engine_getScanIntervalWifiScrnOnSec();
  }

  @Override
  public long GetScanIntervalCellScrnOnSec() {
    return m_defaultParams.engine_getScanIntervalCellScrnOnSec();
  }

  @Override
  public long GetScanIntervalWifiScrnOffSec() {
    return m_defaultParams.engine_getScanIntervalWifiScrnOffSec();
  }

  @Override
  public long GetScanIntervalCellScrnOffSec() {
    return m_defaultParams.engine_getScanIntervalCellScrnOffSec();
  }

  @Override
  public int GetSrvrIntervalMinTime() {
    // The backing default is named with a Min suffix that the interface method lacks; the value is
    // passed through unchanged.
    return m_defaultParams.engine_getSrvrIntervalMinTimeMin();
  }

  @Override
  public int GetDebugInfoEnabled() {
    // This getter and the ones below ignore the preference defaults and return constants.
    return 1;
  }

  @Override
  public long GetDebugInfoInterval() {
    return 3600000L;
  }

  @Override
  public boolean GetDebugInfoSaveToExtDir() {
    return false;
  }

  @Override
  public int GetInstalledAppsCounterMax() {
    return 1;
  }

  @Override
  public long GetInstalledAppsInterval() {
    return 82800000L;
  }

  @Override
  public boolean GetSendAdvertisingId() {
    return false;
  }

  @Override
  public String toString() {
    // Labels drop the Get prefix and the Sec suffix, so the result reads like
    // MinRssiForConnecting=x, MinRssiToRemainConnected=y and so on, with no trailing separator.
    StringBuilder sb = new StringBuilder();
    // Each value is fetched live, so the string reflects the defaults at call time.
    sb.append("MinRssiForConnecting=").append(GetMinRssiForConnecting());
    sb.append(", MinRssiToRemainConnected=").append(GetMinRssiToRemainConnected());
    sb.append(", OpnMinRssiForConnecting=").append(GetOpnMinRssiForConnecting());
    sb.append(", OpnMinRssiToRemainConnected=").append(GetOpnMinRssiToRemainConnected());
    sb.append(", CountMinRssiScans=").append(GetCountMinRssiScans());
    sb.append(", CountBadRssiScans=").append(GetCountBadRssiScans());
    sb.append(", CountBetterWifiScans=").append(GetCountBetterWifiScans());
    sb.append(", SignifRssiChangeToScan=").append(GetSignifRssiChangeToScan());
    sb.append(", InetPenaltyPeriod=").append(GetInetPenaltyPeriodSec());
    sb.append(", ConnPenaltyPeriod=").append(GetConnPenaltyPeriodSec());
    sb.append(", TmRemoveFromBlacklist=").append(GetTmRemoveFromBlacklistSec());
    sb.append(", NumInetTests=").append(GetNumInetTests());
    sb.append(", BackgroundConnectivity=").append(GetBackgroundConnectivity());
    sb.append(", ScanIntervalWifiScrnOn=").append(GetScanIntervalWifiScrnOnSec());
    sb.append(", ScanIntervalCellScrnOn=").append(GetScanIntervalCellScrnOnSec());
    sb.append(", ScanIntervalWifiScrnOff=").append(GetScanIntervalWifiScrnOffSec());
    sb.append(", ScanIntervalCellScrnOff=").append(GetScanIntervalCellScrnOffSec());
    sb.append(", SrvrIntervalMinTime=").append(GetSrvrIntervalMinTime());
    sb.append(", DebugInfoEnabled=").append(GetDebugInfoEnabled());
    sb.append(", DebugInfoInterval=").append(GetDebugInfoInterval());
    sb.append(", DebugInfoSaveToExtDir=").append(GetDebugInfoSaveToExtDir());
    sb.append(", InstalledAppsCounterMax=").append(GetInstalledAppsCounterMax());
    sb.append(", InstalledAppsInterval=").append(GetInstalledAppsInterval());
    sb.append(", SendAdvertisingId=").append(GetSendAdvertisingId());

    return sb.toString();
  }
}
