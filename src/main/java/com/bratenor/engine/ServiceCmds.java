/*
 * Declares the commands the engine offers on top of WeFiCmds. They cover sensor and app-change
 * hooks, Wi-Fi search and network info lookup, settings, custom counters, JSON dumps of
 * measurements and tech state, offline access point cache handling and the advertising id check.
 * Only signatures are declared here, so call order and threading are left to the implementing
 * class.
 */
package com.bratenor.engine;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.infra.WeFiCmds;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCounterOperation;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiSettingsData;

import java.util.List;

public interface ServiceCmds extends WeFiCmds
{
	void enableSensorManager(boolean enable);

	void onAppChangeAction(WeFiAppChange weFiAppChange, String packageName, String details);

	void setMockCellLocation(WeFiLocation cellLocation);

	String getMeasurementsAsJson();

	String getWeFiTechStateAsJson();

	/**
	 * Declared to throw any Exception, so every caller must handle a failed search itself.
	 */
	void findWifi(WeANDSFSearchFilter weANDSFSearchFilter, SdkClient sdkClient,
			boolean isInterrupting) throws Exception;

	void setProperty(SettingsProperties userSessionContext,
			WeFiSettingsData weFiSettingsData);

	void clearReportedApList();

	long updateCustomCounter(String counterName, String customerName, WeANDSFCounterOperation operation, long operandValue);
	
	public WeANDSFSearchResponse retrieveNetworkInfo(WeANDSFWifiInfoRequest req);

	
	List<WeANDSFNetworkInfo> prioritizeNetworks(
			List<WeANDSFNetworkInfo> networks);
	
	void notifyConnectionModeStatus();

	/**
	 * after accomplish the check, tries to get the advertising id
	 * 
	 * @return if id were successfully sent
	 */
	boolean checkAdvertisingId(boolean firstZeroValueACK);

	/**
	 * Both offline cache operations declare Exception, so callers have to wrap them in their own
	 * error handling.
	 */
	void cleanOfflineCache() throws Exception;
	void saveAPstoOfflineCache() throws Exception;

	void openFile(String fileName, boolean isDeleted);
	long getLastCacheUpdateTime();
	
	List<String> getFileList();

	void getProfilesList();

}
