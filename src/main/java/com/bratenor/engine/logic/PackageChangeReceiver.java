/*
 * Reacts to system package broadcasts. It may first end its own process if the user quit, and it
 * skips add and remove events that are part of an update. Otherwise it tells the service commands
 * which package was installed, removed or upgraded, along with its version. Removals also trigger
 * a check of installed packages and, for external connection managers, a recheck of whether one is
 * still installed; installing one sets a flag.
 */
package com.bratenor.engine.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiAppChange;

import java.util.Arrays;
import java.util.List;

public class PackageChangeReceiver extends BroadcastReceiver {
  private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.MULTIPLE_INSTANCES);

  @Override
  public void onReceive(Context context, Intent intent) {
    Uri data = intent.getData();
    // Called on every broadcast, since a receiver can run before anything else in the process has
    // set up the app context.
    SingleWeFiApp.init(context.getApplicationContext(), new SingleServiceContext());

    String actionName = intent.getAction();
    boolean isDuringUpdate = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
    boolean isQuitButtonPressed = EnginePrefs.getInstance().isQuitButtonWasPressed();
    boolean isQuitInProgress = EnginePrefs.getInstance().getQuitInProgress();
    LOG.d("ECM - PackageChangeReceiver - Action: " + actionName,",data=",data,",isDuringUpdate=",isDuringUpdate,",isQuitButtonPressed=",isQuitButtonPressed,",isQuitInProgress=",isQuitInProgress);
    // Kills the process when quit was pressed and no quit is already under way.
    if(isQuitButtonPressed && !isQuitInProgress){
        android.os.Process.killProcess(android.os.Process.myPid());  
    } 
    try {
      // Android marks the add and remove halves of an update with EXTRA_REPLACING. The update
      // itself arrives as ACTION_PACKAGE_REPLACED and is reported as an upgrade.
      if (isDuringUpdate && (actionName.equals(Intent.ACTION_PACKAGE_ADDED) || actionName.equals(Intent.ACTION_PACKAGE_INSTALL) || actionName.equals(Intent.ACTION_PACKAGE_REMOVED)))
      {
        LOG.d("ECM - PackageChangeReceiver - ignore ", actionName,  " event during upgrade");
      }
      else
      {
        // For data package:com.example.app the name is com.example.app; with no data it is null.
        String packageName = getPackageName(intent);
        String version = getPackageVersion(actionName, packageName);

        List<String>externalCmList = Arrays.asList(SingleServiceContext.getInstance().getExternalCmList());
        ((ServiceCmds)SingleServiceContext.getInstance().cmds()).onAppChangeAction(fromStringToWeFiAppChange(actionName), packageName,version);
        if (actionName.equals(Intent.ACTION_PACKAGE_REMOVED)){
          SingleServiceContext.getInstance().validateInstalledPackages();
          if(externalCmList.contains(packageName)) {
            SingleServiceContext.getInstance().checkExternalCmInstalled(context);
          }
        }
        else if (actionName.equals(Intent.ACTION_PACKAGE_ADDED) || actionName.equals(Intent.ACTION_PACKAGE_INSTALL)) {
          //check if an external connection manager was installed
          if(externalCmList.contains(packageName)){
              SingleServiceContext.getInstance().setOtherManagerInstalled(true);
          }
        }
      }
    }catch (Throwable e) {
      LOG.e("PackageChangeReceiver - Intent: " + intent," got exception:",e.getMessage());
      ErrorReportsMngr.errorReport(e);
    }
  }

  /**
   * Any action other than the four handled ones maps to UNKNOWN.
   */
  private WeFiAppChange fromStringToWeFiAppChange(String actionName) {
    WeFiAppChange result = WeFiAppChange.UNKNOWN;
    if (actionName.equals(Intent.ACTION_PACKAGE_ADDED) || actionName.equals(Intent.ACTION_PACKAGE_INSTALL))
      result = WeFiAppChange.INSTALL;
    if (actionName.equals(Intent.ACTION_PACKAGE_REMOVED))
      result = WeFiAppChange.UNINSTALL;
    if (actionName.equals(Intent.ACTION_PACKAGE_REPLACED))
      result = WeFiAppChange.UPGRADE;
    return result;
  }

  private String getPackageName(Intent intent) {
    String result = null;
    Uri uri = intent.getData();
    if (uri != null)
      result = uri.getSchemeSpecificPart();
    return result;
  }

  private String getPackageVersion(String actionName, String packageName) {
    String result = null;

    int flags = 0;
    // For removals, uninstalled packages are included so that a package whose data was kept can
    // still be looked up. A failed lookup leaves the version null.
    if (TextUtils.equals(actionName, Intent.ACTION_PACKAGE_REMOVED)) {
      flags = PackageManager.GET_UNINSTALLED_PACKAGES;
    }

    PackageInfo packageInfo = null;
    try {
      packageInfo = SingleServiceContext.getInstance().App().getPackageManager()
          .getPackageInfo(packageName, flags);
      result = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException ignore) {}

    return result;
  }
}
