/*
 * Detects the first run after an install or upgrade by comparing the built version with the one
 * saved in engine prefs. It stamps install and upgrade times, tracks the matching analytics event,
 * then saves the current version so later checks do nothing. The lazily created single instance
 * runs this check once on creation.
 */
package com.bratenor.engine.logic;

import android.text.TextUtils;

import com.bratenor.base.WeFiTimeType;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

public class UpgradeManager {

  private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.UpgradeMan);

  private static UpgradeManager INSTANCE = null;

  private boolean m_versionUpdated = false;
  private EnginePrefsItf m_enginePrefs;
  private String m_lastInstalledVersion;
  private String m_currentVersion;
  private int m_currentEulaVersion;

  private UpgradeManager() {
    m_enginePrefs = EnginePrefs.getInstance();
    m_lastInstalledVersion = m_enginePrefs.savedWeFiVer();
    m_currentVersion = WeFiVersionManager.weFiVer();
    m_currentEulaVersion = WeFiVersionManager.getEULAVersion();
    checkVersionUpdate();

    LOG.i("Finished creating UpgradeManager");
  }

  public static UpgradeManager getInstance() {
    if (INSTANCE == null)
      INSTANCE = new UpgradeManager();

    return INSTANCE;
  }

  /**
   * Stays true for the life of this instance once a version change has been seen.
   */
  public boolean isFirstRunAfterInstallOrUpgrade() {
    return m_versionUpdated;
  }

  public boolean isFirstInstall() {
    // After a fresh install both times are set to the same value; a later upgrade moves only the
    // upgrade time.
    return EnginePrefs.getInstance().installTime() == EnginePrefs.getInstance().upgradeTime();
  }

  private void updateWeFiVersion() {
    m_enginePrefs.savedWeFiVer(m_currentVersion);
    m_lastInstalledVersion = m_currentVersion;
  }

  public void checkVersionUpdate() {
    if (!m_currentVersion.equals(m_lastInstalledVersion)) {
      LOG.i("Running version upgrade flow");

      m_versionUpdated = true;

      // An empty saved version means there was no earlier install, so both times get the same
      // timestamp; otherwise only the upgrade time moves.
      if (TextUtils.isEmpty(m_lastInstalledVersion)) {
        long installTime = WeFiTimeType.currentTimeMillis();
        EnginePrefs.getInstance().installTime(installTime);
        EnginePrefs.getInstance().upgradeTime(installTime);
        AnalyticsManager.getInstance().trackInstallEvent();
      }
      else {
        EnginePrefs.getInstance().upgradeTime(WeFiTimeType.currentTimeMillis());
        AnalyticsManager.getInstance().trackUpgradeEvent();
      }

      updateWeFiVersion();
    }
  }

  public void acceptEula() {
    m_enginePrefs.EulaVersion(m_currentEulaVersion);
  }
}
