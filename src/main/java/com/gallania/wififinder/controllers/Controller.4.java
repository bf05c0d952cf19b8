package com.gallania.wififinder.controllers;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.views.WFFDialogFragment;
import com.bratenor.sdk.client.WeANDSFClient;
import com.bratenor.sdk.common.NetworkOperatorRelationship;
import com.bratenor.sdk.common.NetworkUserRelationship;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFCellInfo;
import com.bratenor.sdk.common.WeANDSFCellType;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFWifiInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;

public class Controller implements WFFDialogFragment.IWFFDialogFragmentGlobalDismissListener,
									 AsyncTaskListener {
	
	/**
	 * {@link State} class object which stores all the ongoing operation results
	 */
	private State mState;
	
	/**
	 * Instance of controller
	 */
	private static Controller sController;
	
	/**
	 * List of current operations in progress
	 */
	private Queue<CURRENT_ACTION> mCurrentActionsInProgress = null;
	
	/**
	 * SSIDs of partner hotspots
	 */
	public static final LinkedHashSet<String> PARTNER_HOTSPOTS = new LinkedHashSet<String>(Arrays.asList(
			"TWCWiFi-Passpoint",
			"TWCWiFi",
			"BHN Secure",
			"CableWiFi",
			"Boingo Hotspot"
			));
	
	private String mCurrentCity = null;
	private String mCurrentState = null;
	private String mCurrentZipcode = null;
	private double mCurrentLat = 0.0;
	private double mCurrentLng = 0.0;
	private double mRadius = 0.0;
	private String mRequestedHotspotType = null;
	private long mRequestedHotspotCount = -1;
	
	/**
	 * WifiInfo of last connected network
	 */
	private WifiInfo mConnectedWifiInfo = null;
	
	/**
	 * {@link ExecutorService} to execute {@link Task}s
	 */
	private ExecutorService mThreadPool = null;
	private Context mContext;
	
	/**
	 * Main WeANDSF SDK client
	 */
	private WeANDSFClient mWeANDSFClient;
	
	/**
	 * Current actions
	 */
	private enum CURRENT_ACTION {
		NONE,
		NEAREST_TWC_HOTSPOT,
		TWC_HOTSPOTS,
		ALL_HOTSPOTS,
		BETTER_HOTSPOT,
		CUSTOM_SEARCH_TWC_HOTSPOTS,
		CUSTOM_SEARCH_ALL_HOTSPOTS,
		ADD_REQUESTED_HOTSPOT,
		HOTSPOT_WEEKLY_ONCE_CHECK_REQUEST
	}
	
	/**
	 * Helper method to filter list to public and taged TWC hotspots
	 * @param aWeANDSFNetworkInfos {@link WeANDSFNetworkInfo} list object reference
	 * @return filtered list of {@link WeANDSFNetworkInfo} object
	 */
	private List<WeANDSFNetworkInfo> helperFilterListOfBetterNetworks(final List<WeANDSFNetworkInfo> aWeANDSFNetworkInfos) {
		Log.v("WifiFinder__Controller", "Controller : helperFilterListOfBetterNetworks() START");
		
		// Get service
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		
		// Get WifiInfo
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		
		// local declarations
		int nBetterNetworks = 0;
		// Stays null when there is no current or saved connection; equalsIgnoreCase(null) then
		// returns false for every entry, so no better networks are found and the method returns
		// null.
		String connectedBssid = null;
		List<WeANDSFNetworkInfo> betterHotSpots = null;
		
		// if we have network connected
		if ((wifiInfo != null)) {
			
			// If we have Wifi Info object and network id is not -1 [ Connected to some network] 
			if( (wifiInfo.getNetworkId() != -1)) {
				connectedBssid = wifiInfo.getBSSID();
				Log.v("WifiFinder__Controller", "Connected to ssid/bssid : " + wifiInfo.getSSID() + " - " + connectedBssid);
			} else if (mConnectedWifiInfo != null){
				Log.i("WifiFinder__Controller", "We have previous connected network" + mConnectedWifiInfo.getSSID());
				connectedBssid = mConnectedWifiInfo.getBSSID();
				// The saved WifiInfo is consumed once here, so a second call while still
				// disconnected finds no previous network and keeps nBetterNetworks at 0.
				mConnectedWifiInfo = null;
			}
			
			// Iterate through list of items
			for (WeANDSFNetworkInfo eachWeANDSFNetworkInfo : aWeANDSFNetworkInfos) {
				
				// We are only interested with Wi-Fi networks
				if (eachWeANDSFNetworkInfo instanceof WeANDSFWifiInfo) {
					
					// BSSIDs are compared as MAC strings because the SDK stores them as bytes
					// while WifiInfo reports a string.
					String eachBssid = convertBytesToMacString(((WeANDSFWifiInfo) eachWeANDSFNetworkInfo).getBSSID(), true);
					String eachSsid = ((WeANDSFWifiInfo) eachWeANDSFNetworkInfo).getSSID();
					
					Log.v("WifiFinder__Controller", "Checking for ssid/bssid : " + eachSsid + " - " + eachBssid + "Priority rank :" + eachWeANDSFNetworkInfo.getPriorityRank());
					// Check whether it is current connected network
					if (eachBssid.equalsIgnoreCase(connectedBssid)) {
						// This is the number of networks that are substantially
						// better than the current network in the list.
						
						nBetterNetworks = eachWeANDSFNetworkInfo.getSubstantiallyBetterThan();
						Log.v("WifiFinder__Controller", "nBetterNetworks : " + nBetterNetworks);
						break;
					}
				}
			}
			
			// When the connected network is missing from the list or nothing beats it,
			// betterHotSpots stays null and the method returns null rather than an empty list.
			if (nBetterNetworks > 0) {
				// subList is a live view backed by the input list, not a copy, so changes to
				// either list show through the other; it also assumes getSubstantiallyBetterThan
				// never exceeds the list size, since a larger count would throw
				// IndexOutOfBoundsException.
				betterHotSpots = aWeANDSFNetworkInfos.subList(0, nBetterNetworks); 
				Log.i("WifiFinder__Controller", "nBetterNetworks = " + nBetterNetworks + " Better hotspots : " + betterHotSpots);
			}
		} else {
			Log.i("WifiFinder__Controller", "We don't have any active connection");
			// This branch runs only when getConnectionInfo itself returns null, and then every
			// network in the list counts as better.
			betterHotSpots = aWeANDSFNetworkInfos; 
			Log.i("WifiFinder__Controller", "Better hotspots :" + betterHotSpots);
		}
		
		// Keep only public and taged hotspots
		List<WeANDSFNetworkInfo> betterPublicOrTagedHotSpots = null;
		if (betterHotSpots != null) {
			betterPublicOrTagedHotSpots = new ArrayList<WeANDSFNetworkInfo>();
			
			// Fetch list of taged hotspots
			List<TagedHotSpot> tagedHotSpots = getTagedHotSpots();
			
			// Partner SSIDs are dropped even when they are categorised or tagged, because the
			// partner check runs first.
			for (WeANDSFNetworkInfo eachWeANDSFNetworkInfo : betterHotSpots) {
				if (eachWeANDSFNetworkInfo instanceof WeANDSFWifiInfo) {
					WeANDSFWifiInfo weANDSFWifiInfo = ((WeANDSFWifiInfo) eachWeANDSFNetworkInfo);
					// Check for TWC partner
					if (PARTNER_HOTSPOTS.contains(weANDSFWifiInfo.getSSID())) {
						// Partner hotspots are skipped
						continue;
					} else if (weANDSFWifiInfo.getCategory() != WeANDSFApCategories.NONE) {
						// Add if found in public networks
						betterPublicOrTagedHotSpots.add(eachWeANDSFNetworkInfo);
					} else if (tagedHotSpots != null) {
						// Check for taged Hotspots
						for (TagedHotSpot eachTagedHotSpot : tagedHotSpots) {
							// A tagged hotspot matches only when both the SSID (case-sensitive)
							// and the BSSID (case-insensitive) agree, so the same SSID on another
							// access point is not accepted.
							if (eachTagedHotSpot.getSsid().equals(weANDSFWifiInfo.getSSID()) &&
									eachTagedHotSpot.getBssid().equalsIgnoreCase(convertBytesToMacString(((WeANDSFWifiInfo) eachWeANDSFNetworkInfo).getBSSID(), true))) {
								betterPublicOrTagedHotSpots.add(eachWeANDSFNetworkInfo);
								break;
							}
						}
					}
				}
			}
		}
		
		Log.v("WifiFinder__Controller", "Controller : helperFilterListOfBetterNetworks() END");
		// Null means no filtering took place; an empty list means candidates existed but none were
		// public or tagged.
		return betterPublicOrTagedHotSpots;
	}
	
	/**
	 * Helper method to filter list to public wifi hotspots
	 * @param aWeANDSFNetworkInfos {@link WeANDSFNetworkInfo} list object reference
	 * @return filtered list of {@link WeANDSFNetworkInfo} object
	 */
	private List<WeANDSFNetworkInfo> helperFilterListOfPublicNetworks(final List<WeANDSFNetworkInfo> aWeANDSFNetworkInfos) {
		Log.v("WifiFinder__Controller", "Controller : helperFilterListOfPublicNetworks() START");
		List<WeANDSFNetworkInfo> publicHotSpots = null;
		
		// if we have any networks
		if ((aWeANDSFNetworkInfos != null) && (aWeANDSFNetworkInfos.size() > 0)) {
			publicHotSpots = new ArrayList<WeANDSFNetworkInfo>();
			for (WeANDSFNetworkInfo eachWeANDSFNetworkInfo : aWeANDSFNetworkInfos) {
				if (eachWeANDSFNetworkInfo instanceof WeANDSFWifiInfo) {
					WeANDSFWifiInfo weANDSFWifiInfo = ((WeANDSFWifiInfo) eachWeANDSFNetworkInfo);
					
					// Check for TWC partner
					if (PARTNER_HOTSPOTS.contains(weANDSFWifiInfo.getSSID())) {
						// Partner hotspots are skipped
					} else if (weANDSFWifiInfo.getCategory() != WeANDSFApCategories.NONE) {
						// Add if found in public networks
						publicHotSpots.add(eachWeANDSFNetworkInfo);
					}
				}
			}
		}
		
		Log.v("WifiFinder__Controller", "Controller : helperFilterListOfPublicNetworks() END");
		// Entries that are not Wi-Fi, such as cell info, are always left out of the result.
		return publicHotSpots;
	}
	
	/**
	 * Helper method to get {@link WeANDSFCellType} based on TelephonyManager NETWORK_TYPE_* values
	 * @param aNetworkTypeValue network type reported by {@link TelephonyManager}
	 * @return {@link WeANDSFCellType} object
	 */
	private WeANDSFCellType getCellType(final int aNetworkTypeValue) {
		
		WeANDSFCellType cellType = WeANDSFCellType.UNKNOWN;
		
		switch (aNetworkTypeValue) {
		
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			cellType = WeANDSFCellType.TYPE_1xRTT;
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			cellType = WeANDSFCellType.CDMA;
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			cellType = WeANDSFCellType.EDGE;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			cellType = WeANDSFCellType.EVDO_0;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			cellType = WeANDSFCellType.EVDO_A;
			break;
			
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			cellType = WeANDSFCellType.UNKNOWN;
			break;
		
		case TelephonyManager.NETWORK_TYPE_GPRS:
			cellType = WeANDSFCellType.GPRS;
			break;
			
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			cellType = WeANDSFCellType.HSDPA;
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			cellType = WeANDSFCellType.HSUPA;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			cellType = WeANDSFCellType.HSPA;
			break;
		
		case TelephonyManager.NETWORK_TYPE_IDEN:
			cellType = WeANDSFCellType.IDEN;
			break;
			
		case TelephonyManager.NETWORK_TYPE_UMTS:
			cellType = WeANDSFCellType.UMTS;
			break;
			
			
		
		}
		
		
		return cellType;
	}
	
	/**
	 * Helper method to get better network than the current connected network
	 * @return {@link ControllerResponseCodes} value 
	 */
	private ControllerResponseCodes helperGetBetterNetworkThanConnected() {
		Log.v("WifiFinder__Controller", "Controller : helperGetBetterNetworkThanConnected() START");
		
		ControllerResponseCodes response = ControllerResponseCodes.UNKNOWN_FAILURE;

		if(mState.getScannedAccessPointsList() != null) {
			// Get current scan results
			List<WeANDSFNetworkInfo> networksToPrioritizeList = new ArrayList<WeANDSFNetworkInfo>();
			for (ScanResult eachScanResult : mState.getScannedAccessPointsList()) {
				// Entries with a null SSID are skipped; a null BSSID on such an entry is not
				// checked.
				if((eachScanResult != null) && (eachScanResult.SSID != null)) {
					Log.v("WifiFinder__Controller", "Scanned hotspot ssid/bssid: " +
							eachScanResult.SSID + " - " + eachScanResult.BSSID);
					
					// Colons are stripped first, so "aa:bb:cc:dd:ee:ff" is passed in as
					// "aabbccddeeff".
					byte[] bssid = convertMacStringToBytes(eachScanResult.BSSID.replaceAll(":", ""));
					NetworkUserRelationship networkUserRelationship = NetworkUserRelationship.UNKNOWN;
					WeANDSFWifiInfo weANDSFWifiInfo = new WeANDSFWifiInfo(eachScanResult.SSID, bssid, (short) eachScanResult.level, NetworkOperatorRelationship.UNKNOWN, networkUserRelationship);
					networksToPrioritizeList.add(weANDSFWifiInfo);
				}
			}
			
			// Get service
			WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			
			// Get WifiInfo
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			
			// if we have a network connected!!!
			if( (wifiInfo != null) && (wifiInfo.getNetworkId() != -1) && (wifiInfo.getSSID() != null)) {
				
				// Keep backup of WifiInfo
				mConnectedWifiInfo = wifiInfo;
				Log.v("WifiFinder__Controller", "Connected hotspot : " + wifiInfo.toString());
				// Add to list of networks to prioritize
				byte[] bssid = null;
				// A connection can report a null BSSID, and the Wi-Fi info is then built with null
				// bytes.
				if(wifiInfo.getBSSID() != null) {
					bssid = convertMacStringToBytes(wifiInfo.getBSSID().replaceAll(":", ""));
				}
				
				NetworkUserRelationship networkUserRelationship = NetworkUserRelationship.UNKNOWN;
				WeANDSFWifiInfo weANDSFWifiInfo = new WeANDSFWifiInfo(wifiInfo.getSSID(), bssid, (short) wifiInfo.getRssi(), NetworkOperatorRelationship.UNKNOWN, networkUserRelationship);
				networksToPrioritizeList.add(weANDSFWifiInfo);
			}
			
			// Get cellular network connected
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			
			int nwOperatorId = 0;
			
			String nwOperator = telephonyManager.getNetworkOperator();
			
			try {
				// The operator code is MCC followed by MNC, e.g. "310260" gives 310260; an empty
				// or non-numeric code leaves 0.
				nwOperatorId = Integer.parseInt(nwOperator);
			} catch(NumberFormatException e) {
				// Non-numeric operator code, keep 0
			}
			
			String nwOperatorName = telephonyManager.getNetworkOperatorName();
			
			int nwType = telephonyManager.getNetworkType();
			WeANDSFCellType weANDSFCellType = getCellType(nwType);
			
			int simOperatorId = 0;
			String simOperator = telephonyManager.getSimOperator();
			try {
				simOperatorId = Integer.parseInt(simOperator);
			} catch(NumberFormatException e) {
				// Non-numeric operator code, keep 0
			}
			
			String simOperatorName = telephonyManager.getSimOperatorName();
			
			int rssi = 0;
			SignalStrength signalStrength = mState.getCellularSignalStrength();
			
			// The two values use different scales: GSM reports a 0 to 31 ASU value (99 means
			// unknown) while CDMA reports dBm, and both go into the same rssi field.
			if(signalStrength != null) {
				if(signalStrength.isGsm()) {
					rssi = signalStrength.getGsmSignalStrength();
				} else {
					rssi = signalStrength.getCdmaDbm();
				}
			}
			
			// Get cell information
			NetworkOperatorRelationship networkOperatorRelationship = NetworkOperatorRelationship.UNKNOWN;
			
			// Any roaming is reported as an international roaming partner, whether or not the
			// roaming is actually international.
			if(telephonyManager.isNetworkRoaming()) {
				networkOperatorRelationship = NetworkOperatorRelationship.INTERNATIONAL_ROAMING_PARTNER;
			}
			
			WeANDSFCellInfo weANDSFCellInfo = new WeANDSFCellInfo(
					weANDSFCellType,
					rssi,
					telephonyManager.getCellLocation(),
					networkOperatorRelationship,
					simOperatorName,
					simOperatorId,
					nwOperatorName,
					nwOperatorId,
					NetworkUserRelationship.UNKNOWN
					);
			
			// Add the connected cellular network
			networksToPrioritizeList.add(weANDSFCellInfo);
			
			// Check for initialization
			if(mWeANDSFClient.getInitState() == WeANDSFResults.OK) {
				if(networksToPrioritizeList.size() > 0) {
					// Create the task to prioritize networks
					Task task = new Task(TaskActions.PRIORITIZE_NETWORKS, mContext, mWeANDSFClient, networksToPrioritizeList);
					
					// Execute task
					mThreadPool.execute(task);
					response = ControllerResponseCodes.SUCCESS;
				}
			}
			
		} else {
			response = ControllerResponseCodes.NO_SCANNED_RESULTS;
		}
		
		Log.v("WifiFinder__Controller", "Controller : helperGetBetterNetworkThanConnected() END with response : " +
				response);
		return response;
	}
	
	/**
	 * Helper method to process {@link CURRENT_ACTION} object
	 * @param aCurrentAction {@link CURRENT_ACTION} object
	 * @return {@link ControllerResponseCodes} value
	 */
	private ControllerResponseCodes helperProcessCurrentAction(CURRENT_ACTION aCurrentAction) {
		Log.v("WifiFinder__Controller", "Controller : helperProcessCurrentAction() START with currentAction : " +
				aCurrentAction);
		
		ControllerResponseCodes response = ControllerResponseCodes.UNKNOWN_FAILURE;
		
		Log.v("WifiFinder__Controller", "Controller : current action : " + aCurrentAction);
		// Check for better network than connected network
		if(aCurrentAction == CURRENT_ACTION.BETTER_HOTSPOT) {
			response = helperGetBetterNetworkThanConnected();
		} else if(aCurrentAction == CURRENT_ACTION.CUSTOM_SEARCH_ALL_HOTSPOTS) {
			// Create task to fetch nearest hotspots
			Task task = new Task(TaskActions.CUSTOM_SEARCH_NETWORKS, mContext, mWeANDSFClient, 80467, mCurrentCity, mCurrentState, mCurrentZipcode, mCurrentLat, mCurrentLng, mRadius, false);
			
			// Execute task
			mThreadPool.execute(task);
			response = ControllerResponseCodes.SUCCESS;
		} else if(aCurrentAction == CURRENT_ACTION.CUSTOM_SEARCH_TWC_HOTSPOTS) {
			// Create task to fetch nearest hotspots
			Task task = new Task(TaskActions.CUSTOM_SEARCH_NETWORKS, mContext, mWeANDSFClient, 80467, mCurrentCity, mCurrentState, mCurrentZipcode, mCurrentLat, mCurrentLng, mRadius, true);
			
			// Execute task
			mThreadPool.execute(task);
			response = ControllerResponseCodes.SUCCESS;
		} else if(aCurrentAction == CURRENT_ACTION.ALL_HOTSPOTS) {
			// Create task to fetch nearest hotspots
			Task task = new Task(TaskActions.SEARCH_NETWORKS, mContext, mWeANDSFClient, 80467, false);
			
			// Execute task
			mThreadPool.execute(task);
			
			response = ControllerResponseCodes.SUCCESS;
		} else if ((aCurrentAction == CURRENT_ACTION.TWC_HOTSPOTS) ||
				(aCurrentAction == CURRENT_ACTION.NEAREST_TWC_HOTSPOT)) {
			// Create task to fetch nearest hotspots
			Task task = new Task(TaskActions.SEARCH_NETWORKS, mContext, mWeANDSFClient, 80467, true);
			
			// Execute task
			mThreadPool.execute(task);
						
			response = ControllerResponseCodes.SUCCESS;
		} else if(aCurrentAction == CURRENT_ACTION.ADD_REQUESTED_HOTSPOT) {
			// Only runs when both values are set; -1 marks an unset count. The fields are cleared
			// afterwards either way, so each request is used once.
			if((mRequestedHotspotType != null) && (mRequestedHotspotCount != -1)) {
				Task task = new Task(TaskActions.ADD_REQUESTED_HOTSPOT, mContext, mWeANDSFClient, "YOUR_WEFI_APP_ID", mRequestedHotspotType, mRequestedHotspotCount);
				// Execute task
				mThreadPool.execute(task);
				
			}
			
			// Remove action
			mCurrentActionsInProgress.remove();
			mRequestedHotspotType = null;
			mRequestedHotspotCount = -1;
			
			// Reports SUCCESS even when no task was queued because the values were missing.
			response = ControllerResponseCodes.SUCCESS;
		}
		
		Log.v("WifiFinder__Controller", "Controller : helperProcessCurrentAction() END with response : " +
				response);
		// Actions without a branch, such as NONE, return UNKNOWN_FAILURE.
		return response;
	}
	
	/**
	 * Helper method to configure an open WiFi network
	 * @param aScanResult ScanResult object for which configuration is required
	 * @return negative value if not configured
	 */
	private int configurePublicWiFiHotSpot(ScanResult aScanResult) {
		Log.v("WifiFinder__Controller", "Controller : configureWiFiNetwork() START with SSID : " + aScanResult.SSID);
		
		// Create a configuration object
		WifiConfiguration wifiConfiguration = new WifiConfiguration();
		
		// Match any BSSID
		wifiConfiguration.BSSID = null;
		
		// Configure SSID
		wifiConfiguration.SSID = "\"" + aScanResult.SSID + "\"";
		
		// Specifies the key management schemes supported by this configuration.
		wifiConfiguration.allowedKeyManagement.clear();
		wifiConfiguration.allowedGroupCiphers.clear();
		wifiConfiguration.allowedAuthAlgorithms.clear();
		wifiConfiguration.allowedPairwiseCiphers.clear();
		wifiConfiguration.allowedProtocols.clear();
		// Only KeyMgmt.NONE is set after clearing every set, which makes this an open network with
		// no WEP or WPA security.
		wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		
		// Set priority to 0
		wifiConfiguration.priority = 0;
		
		WifiManager wifiManager = (WifiManager)mContext.getSystemService(android.content.Context.WIFI_SERVICE);
		// addNetwork returns -1 on failure, and this value is passed straight back to the caller.
		int lNetId = wifiManager.addNetwork(wifiConfiguration);
		wifiConfiguration.networkId = lNetId;
		
		
		Log.v("WifiFinder__Controller", "Controller : configureWiFiNetwork() END with networkId : " +
				lNetId);
		
		return lNetId;
	}
	
	/**
	 * Method to get best "substantially better" WiFi network from the list of already scanned WiFi networks
	 * @return {@link ControllerResponseCodes} response code value
	 */
	private ControllerResponseCodes getBetterNetworkThanConnected() {
		Log.v("WifiFinder__Controller", "Controller : getBetterNetworkThanConnected() START with thread[" +
				Thread.currentThread().getName() + "]");
		
		ControllerResponseCodes response;
		
		// This check-and-add is done atomically on the singleton so two threads cannot both queue
		// a better-hotspot search; an ongoing nearest-TWC search also blocks a new one.
		synchronized(sController) {
			if (mCurrentActionsInProgress.contains(CURRENT_ACTION.BETTER_HOTSPOT) ||
					mCurrentActionsInProgress.contains(CURRENT_ACTION.NEAREST_TWC_HOTSPOT)) {
				Log.v("WifiFinder__Controller", "Controller : Update is already in process so not processing this update request");
				// SUCCESS is returned when a duplicate request is dropped, so callers cannot tell
				// it apart from a newly started search.
				response = ControllerResponseCodes.SUCCESS;
				return response;
			} else {
				// Add action to current action list
				Log.v("WifiFinder__Controller", "Controller : action added : " + CURRENT_ACTION.BETTER_HOTSPOT);
				mCurrentActionsInProgress.add(CURRENT_ACTION.BETTER_HOTSPOT);
			}
		}
		
		Log.v("WifiFinder__Controller", "Controller : BetterNetworkThanConnected, State : " + mWeANDSFClient.getInitState());
		
		// Check for initialization
		if (mWeANDSFClient.getInitState() == WeANDSFResults.NOT_INITIALIZED) {
			// Create the task to initialize
			Task task = new Task(TaskActions.INITIALIZE, mContext, mWeANDSFClient, "YOUR_WEFI_LICENSE_KEY", mIWeANDSFClientObserver);
			
			// Execute task
			mThreadPool.execute(task);
			response = ControllerResponseCodes.SUCCESS;
		} else {
			response = helperGetBetterNetworkThanConnected();
		}
		
		Log.v("WifiFinder__Controller", "Controller : getBetterNetworkThanConnected() END with response : " +
				response);
		return response;
	}

}
