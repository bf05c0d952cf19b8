/*
 * Receives results of a connectivity check: the resolved status with either the TWC or the full
 * hotspot list as raw SDK search responses, or a status plus a flag for updating the UI.
 */
package com.gallania.wififinder.controllers;

import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.bratenor.sdk.common.WeANDSFSearchResponse;

import java.util.List;

public interface ITaskObserver {	
	public void onConnectivityReturnTwcHotspots(CaptivePortalUtility.ConnectivityStatus aConnectivityStatus, List<WeANDSFSearchResponse> aTwcHotspots);
	
	public void onConnectivityReturnAllHotspots(CaptivePortalUtility.ConnectivityStatus aConnectivityStatus, List<WeANDSFSearchResponse> aAllHotspots);
	
	public void onConnectivityUpdateUI(CaptivePortalUtility.ConnectivityStatus aConnectivityStatus, boolean newState);	
}
