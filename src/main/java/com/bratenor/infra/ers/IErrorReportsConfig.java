/*
 * Supplies the settings that crash reporting reads: whether to save and send reports, the folders,
 * the server URL, version, install and upgrade times, info text, and a last-failed-send time that
 * the sender writes.
 */
package com.bratenor.infra.ers;

import java.io.File;

/** error reports configuration */
public interface IErrorReportsConfig {
	public boolean shouldSaveAndSendErrorReports();
	public File errorsFolder();
	public String getHomeFolder();
	public long getLastUnSeccessfullCrashTry();
	public void setLastUnSeccessfullCrashTry(long time);
	public String getCrossVersion();
	public long getInstallTime();
	public long getUpgradeTime();
	public StringBuilder shortInfo();
    public StringBuilder extraInfo();
    public String getErrorReportsServerUrl();
    
    public String mailSubjectSuffix();
}
