/*
 * Callbacks through which the controller pushes results to a screen: hotspot lists (all or
 * TWC-only) paired with the connectivity status, a ControllerResponseCodes error, UI state
 * changes, session identifiers, and a flag for a stale cache while offline.
 */
package com.gallania.wififinder.controllers;

import com.gallania.wififinder.model.WFFWeAndSFSearchResponse;
import com.gallania.wififinder.utils.CaptivePortalUtility;

import java.util.List;

public interface IControllerObserverForUi {
	public void onReceivedALLHotSpots(List<WFFWeAndSFSearchResponse> allHotspots, CaptivePortalUtility.ConnectivityStatus aConnectivityStatus);
	
	public void onReceivedTwcHotSpots(List<WFFWeAndSFSearchResponse> twcHotspots, CaptivePortalUtility.ConnectivityStatus aConnectivityStatus);
	
	public void onReceivedError(ControllerResponseCodes aControllerResponseCode);
	
	public void onUpdateUI(UiState aUiState, boolean action);
	
	public void onUpdateSession(String aCurrentSessionId, String aSessionIdName);
	
	public void onStaleCacheAndOfflineDevice(boolean aStaleCacheAndOfflineDevice);
}
