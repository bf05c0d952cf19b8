/*
 * Callbacks an application implements to receive the service's answers and events: request errors,
 * cache download results, realm lists, search and count results, prioritized network lists,
 * internet test results, changes to three settings, disconnection and unregistering. It extends
 * the base observer, which adds the init reply, so an implementer must handle that as well.
 */
package com.bratenor.sdk.client;

import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFOperationModeResponse;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;

import java.util.List;

public interface IWeANDSFClientObserver extends IWeFiBaseObserver {
	abstract public void OnRequestError(WeFiRequests request, WeANDSFResults status);
	
	abstract public void onCacheUpdateComplete(WeANDSFCacheDownloadResult cacheResult);

	abstract public void OnRealmListUpdate(List<WeFiOpnRealmInfo> realmInfoList);

	abstract public void onWeANDSFSearchResponse(List<WeANDSFSearchResponse> opnList, boolean bEmergencyOrUnProtectedFound);

	abstract public void onGetOperationModeResponse(WeANDSFOperationModeResponse rslt);

	/**
	 * Reports a total number and a found flag rather than the list that onWeANDSFSearchResponse
	 * delivers.
	 */
	abstract public void onWeANDSFCountResponse(int totalOpnNum, boolean requestedOpnNumFound);

	abstract public void onPrioritizeNetworksResponse(List<WeANDSFNetworkInfo> opnList);

	abstract public void onInternetTestResults(WeANDSFInternetStatus internetStatus);

	abstract public void onApproveAnyOpenNetworkChanged(boolean approveAnyOpenNetwork);
	abstract public void onAutomaticWiFiOnOffChanged(boolean automaticWiFiOnOffTo);
	abstract public void onAutomaticWiFiOnSuspendMinutesChanged (int automaticWiFiOnSuspendMinutesTo);
	
	/**
	 * Carries no data; it only signals that the link to the service is gone.
	 */
	abstract public void onServiceDisconnected();

	abstract public void onUnregister();
}
