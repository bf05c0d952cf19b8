/*
 * Declares the analytics operations the app calls: sending queued events, tracking quit, service
 * start, EULA, install and upgrade events, exceptions, page views, timed sessions, performance
 * values, and captive-check, UGM, connectivity and keep-alive events, plus access to the tracker.
 */
package com.bratenor.infra;

import com.google.analytics.tracking.android.EasyTracker;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiLocation;

public interface IAnalyticsManager {
	void sendEventsNow();
	void trackEventQuitApp();
	void trackEventEulaAccept();
	void trackEventEulaClose();
	void trackEventEulaDuration(long durationInMillis);
	void trackEventEulaNotifCleared();
	/**
	 * Exposes the Google Analytics EasyTracker so callers can use it directly.
	 */
	public EasyTracker getTracker();
	public void trackException(Throwable e, String... details);
	public void trackActivityPageview(String pageName);
	public void trackActivitySesstionTimed(String pageName, int activitySessionTimeSec);
	public void trackPerformanceMeasured(String category, String name, int value);
	/**
	 * Labels are varargs, so a caller may pass none or several with the single numeric value.
	 */
	public void trackEvent(String category, long value, String... labels);
	public void trackCaptiveCheckEvent(String probeUrl, WeFiLocation wefiLocation, 
			WeANDSFInternetStatus wefiBaseStatus,  boolean isCpUrlTrusted, long victus);
	public void trackUGMEvent(WeFiLocation wefiLocation, WeANDSFApCategories detectionType, WeFiApAffinity wefiAffinity, 
			WeFiAPInfo wefiAp, long victus);
	public void trackCnctvtyEvent(WeFiLocation wefiLocation, long victus, String eventName, String... labels);
	public boolean trackKeepAliveEvent(long victus);
	public void trackEventServiceStart();
	public void trackInstallEvent();
	public void trackUpgradeEvent();
}
