package com.bratenor.uxt;

import com.bratenor.lang.WfUnknownItf;

/**
 * Source of the installed application lists and receiver of the result once they have been saved.
 */
public interface WfInstalledAppsProviderItf extends WfUnknownItf
{
	/**
	 * @return all installed applications on the device. application list and system application
	 */
	WfInstalledAppsHolder GetInstalledApplications();
		
	/** Called after applications are saved (if needed) **/
	void OnInstalledAppsSaved(boolean installedAppsSent, boolean appSessionsSent);
}
