/*
 * A no-op IAnalyticsManager that records nothing and only writes a debug log line from each
 * method. getTracker returns null, so callers must handle a missing tracker. trackKeepAliveEvent
 * returns true, so any caller that branches on its result takes the success path. All arguments
 * are ignored, and no method touches shared state other than the static logger.
 */
package com.bratenor.infra;

import com.google.analytics.tracking.android.EasyTracker;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiLocation;

public class StubAnalyticsManager implements IAnalyticsManager {

	/**
	 * Static logger in the Analytics section, shared by every instance and created when the class
	 * loads.
	 */
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Analytics);


	/**
	 * The constructor only logs; the stub keeps no state, so any number of instances behave
	 * identically.
	 */
	public StubAnalyticsManager() {
		LOG.d("StubAnalyticsManager: creating empty analytics," +
				"Analytics Jar does not exist");
	}

	
	@Override
	public void trackInstallEvent() {
		LOG.d("StubAnalyticsManager: trackInstallEvent, no analytics Jar" + "," +
				"Not doing anything");

	}
	
	@Override
	public void trackUpgradeEvent() {
		LOG.d("StubAnalyticsManager: trackUpgradeEvent, no analytics Jar" + "," +
				"Not doing anything");

	}
	
	@Override
	public void trackEventEulaAccept() {
		LOG.d("StubAnalyticsManager: trackEventEulaAccept, no analytics Jar" + "," +
				"Not doing anything");
	
	}
	@Override
	public void trackEventEulaClose() {
		LOG.d("StubAnalyticsManager: trackEventEulaClose, no analytics Jar" + "," +
				"Not doing anything");

	}
	@Override
	public void trackEventEulaNotifCleared() {
		LOG.d("StubAnalyticsManager: trackEventEulaNotifCleared, no analytics Jar" + "," +
				"Not doing anything");

	}


	@Override
	public void trackEventServiceStart() {
		LOG.d("StubAnalyticsManager: trackEventServiceStart, no analytics Jar" + "," +
				"Not doing anything");

	}
	
	@Override
	public void trackEventQuitApp() {
		LOG.d("StubAnalyticsManager: trackEventQuitApp, no analytics Jar" + "," +
				"Not doing anything");
		
	}
	@Override
	public void trackActivitySesstionTimed(String activityName, int length) {
		LOG.d("StubAnalyticsManager: trackActivitySesstionTimed, no analytics Jar" + "," +
				"Not doing anything");

	}
	@Override
	public void trackPerformanceMeasured(String actionName,
			String threadName, int timeMeasured) {
		LOG.d("StubAnalyticsManager: trackPerformanceMeasured, no analytics Jar" + "," +
				"Not doing anything");

	}

	@Override
	public void sendEventsNow() {
		LOG.d("StubAnalyticsManager: sendEventsNow, no analytics Jar" + "," +
				"Not doing anything");

	}
	
	@Override
	public void trackActivityPageview(String activityName) {
		LOG.d("StubAnalyticsManager: trackActivityPageview, no analytics Jar" + "," +
				"Not doing anything");

	}

	/**
	 * Returns null, so callers must check for a null tracker before using it.
	 */
	@Override
	public EasyTracker getTracker() {
		LOG.d("StubAnalyticsManager: getTracker, no analytics Jar" + "," +
				"Not doing anything");

		return null;
	}


	@Override
	public void trackCaptiveCheckEvent(String ssid, WeFiLocation loc,WeANDSFInternetStatus inetRes,boolean isOpenCaptive,long timeFromConnect) {

		LOG.d("StubAnalyticsManager: trackCaptiveCheckEvent, no analytics Jar" + "," +
				"Not doing anything");

	}
	@Override
	public void trackCnctvtyEvent(WeFiLocation loc, long val, String eventHierarchyFirst, String... eventHierarchyStrings)
	{
		LOG.d("StubAnalyticsManager: trackCnctvtyEvent, no analytics Jar" + "," +
				"Not doing anything");

	}

	/**
	 * Both the event tag and the time are ignored, as with every other method here.
	 */
	@Override
	public void trackEvent(String eventTag, long timeMs, String... varr) {
		LOG.d("trackEvent: trackCnctvtyEvent, no analytics Jar" + "," +
				"Not doing anything");
		
	}

	@Override
	public void trackUGMEvent(WeFiLocation loc, WeANDSFApCategories newCat, WeFiApAffinity aff, WeFiAPInfo apInfo,
			long val) {

		LOG.d("StubAnalyticsManager: trackUGMEvent, no analytics Jar" + "," +
				"Not doing anything");
	}

	@Override
	public void trackException(Throwable ex,String...eventHierarchyStrings ) {
		LOG.d("StubAnalyticsManager: trackException, no analytics Jar" + "," +
				"Not doing anything");
		
	}

	/**
	 * Reports true without doing any work, so the stub never makes a keep-alive check fail.
	 */
	@Override
	public boolean trackKeepAliveEvent(long currentTimeFromBoot) {
		LOG.d("StubAnalyticsManager: trackKeepAliveEvent, no analytics Jar" + "," +
				"Not doing anything");
		return true;
	}

	@Override
	public void trackEventEulaDuration(long durationSec) {
		LOG.d("StubAnalyticsManager: trackException, no analytics Jar" + "," +
				"Not doing anything");
		
	}

}
