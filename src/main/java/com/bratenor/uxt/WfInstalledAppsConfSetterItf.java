/*
 * Setters that store the last installed-apps counter, the app-sessions counter and the send
 * timestamp. Each one may throw WfException.
 */
package com.bratenor.uxt;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

public interface WfInstalledAppsConfSetterItf extends WfUnknownItf
{

	void SetLastInstalledAppsCounter(int counter) throws WfException;

	void SetLastAppsSessionsCounter(long counter) throws WfException;

	void SetLastInstalledAppsSent(long timestamp) throws WfException;

}
