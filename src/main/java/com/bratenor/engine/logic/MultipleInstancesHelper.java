/*
 * Gathers a snapshot of this engine instance (package name and version, engine version, install
 * time, connectivity server URL and assorted preference flags) into a WeFiEngineAppInfo, and
 * broadcasts it so other instances can see it. Both senders build a fresh snapshot through
 * getCurrentEngineAppInfo and attach it under APP_INFO. One adds the first-run flag for an init
 * check; the other adds custom counter data. The string constants are the actions and extra keys
 * that receivers must match exactly.
 */
package com.bratenor.engine.logic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bratenor.core.CoreFactory;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.common.WeANDSFCounterOperation;
import com.bratenor.sdk.common.WeFiAppMasterType;
import com.bratenor.sdk.common.WeFiEngineAppInfo;

public class MultipleInstancesHelper {
  /**
   * These action and extra keys are shared with the receiving side, so renaming any of them breaks
   * delivery or leaves extras unread.
   */
  public static final String INIT_SERVICE_INTENT_ACTION = "initServiceCheck";
  public static final String LOCALLY_UXT_ENABLE = "locallyUxtEnable";
  public static final String NEW_PACKAGE_FIRST_RUN = "newPackageFirstRun";
  public static final String APP_INFO = "applicationInfo";
  public static final String API_KEY = "apiKey";
  public static final String COUNTER_NAME = "counterName";
  public static final String COUNTER_VALUE = "counterValue";
  public static final String COUNTER_OPERATION = "CounterOperation";
  public static final String UPDATE_CUSTOM_COUNTER_INTENT_ACTION = "updateCustomCounter";

  private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.MULTIPLE_INSTANCES);

  public static void sendInitServiceIntent(Context context, String sendingReason) {
    WeFiEngineAppInfo appInfo = getCurrentEngineAppInfo(context);
    LOG.d("sending init Service Intent due to ", sendingReason, " for:",appInfo);

    Intent initServiceIntent = new Intent (INIT_SERVICE_INTENT_ACTION);
    initServiceIntent.putExtra(APP_INFO, appInfo);
    // The local flag is always sent as false here; the combined UXT state travels inside appInfo.
    initServiceIntent.putExtra(LOCALLY_UXT_ENABLE, false);
    initServiceIntent.putExtra(NEW_PACKAGE_FIRST_RUN, EnginePrefs.getInstance().getFirstRunAfterInstall());
    // The intent names only an action, so every receiver registered for that action gets it, not
    // just this package.
    context.getApplicationContext().sendBroadcast(initServiceIntent);
  }

  public static WeFiEngineAppInfo getCurrentEngineAppInfo(Context context){
    String packName = context.getApplicationContext().getPackageName();
    String serviceVersion = WeFiVersionManager.weFiVer();
    long installDate = EnginePrefs.getInstance().installTime();
    // Zero means no install time has been stored yet. Asking UpgradeManager to check the version
    // records it when no earlier version was saved, and the value is then read again.
    if (installDate == 0) {
      UpgradeManager.getInstance().checkVersionUpdate();
      installDate = EnginePrefs.getInstance().installTime();
    }
    String conSrvr = SingleServiceContext.settingChanger().getConnectivityServerUrl();
    int versionCode = 0;
    String versionName="";

    PackageManager packageManager = context.getApplicationContext().getPackageManager();
    // get information about package
    try {
      // If the package lookup fails, versionCode stays 0 and versionName stays empty, and the
      // snapshot is still built.
      PackageInfo packInfo = packageManager.getPackageInfo(packName, PackageManager.GET_SERVICES);
      versionCode = packInfo.versionCode;
      versionName = packInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      LOG.e("failed to get package info for ", packName);
    }

    WeFiEngineAppInfo appInfo = new WeFiEngineAppInfo(packName,versionCode, versionName, serviceVersion, installDate, null,
        WeFiAppMasterType.UNKNOWN, null, WeFiPrefsDefaults.getInstance().engine_getFindWifiByLocation(),
        WeFiPrefsDefaults.getInstance().engine_getFindWifiByProvider(), conSrvr);
    // UXT is reported as enabled only when both the local and the server flags are true.
    appInfo.setUxtEnable(EnginePrefs.getInstance().getWfUxtEnabledLocally() && EnginePrefs.getInstance().getServerUxtEnabled());
    appInfo.setClientMode (EnginePrefs.getInstance().monitorMode());
    appInfo.setBuildPriority(WeFiPrefsDefaults.getInstance().engine_getBuildPriority());
    appInfo.setInstallationTag(EnginePrefs.getInstance().getInstallationTag());
    appInfo.setConnectionManager(EnginePrefs.getInstance().getConnectionManager());
    appInfo.setServerId(EnginePrefs.getInstance().getWfServerId());
    appInfo.setDomainId(EnginePrefs.getInstance().getDomainId());
    appInfo.setMeasurer(EnginePrefs.getInstance().getMeasurer());
    appInfo.setCpVer(CoreFactory.GetVersionObject().toString());
    appInfo.setFullMeasurements(WeFiPrefsDefaults.getInstance().engine_getFullMeasurements());
    return appInfo;
  }


  public static void sendUpdateCustomCounterIntent(Context context, String apiKey, String counterName, WeANDSFCounterOperation oper, long countToAdd) {
    WeFiEngineAppInfo appInfo = getCurrentEngineAppInfo(context);
    LOG.d("sending Update Custom Counter Intent for ", appInfo.getPackageName());

    Intent updateCustomCounterIntent = new Intent (UPDATE_CUSTOM_COUNTER_INTENT_ACTION);
    updateCustomCounterIntent.putExtra(APP_INFO, appInfo);
    updateCustomCounterIntent.putExtra(API_KEY, apiKey);
    updateCustomCounterIntent.putExtra(COUNTER_NAME, counterName);
    // The operation travels as its value() rather than as the enum itself, so the receiver must
    // map it back.
    updateCustomCounterIntent.putExtra(COUNTER_OPERATION, oper.value());
    updateCustomCounterIntent.putExtra(COUNTER_VALUE, countToAdd);

    context.getApplicationContext().sendBroadcast(updateCustomCounterIntent);
  }

}
