/*
 * Declares the higher-level Wi-Fi operations: connecting with SSID, BSSID, encryption mode and
 * credentials; enabling, disabling and removing stored profiles; reading the current connection's
 * identity, signal, frequency, IP and supplicant state; scanning; and handling prohibited SSID
 * substrings. WiFiCoreMethods mirrors WifiManager calls one to one, while these methods work in
 * the program's own types such as Ssid, Bssid, TEncMode and TProfileStatus.
 */
package com.bratenor.infra.os.factories;

import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;

import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.sys.TMobileHotspotState;

import java.util.List;

public interface WiFiCommands {

	boolean checkEapSimSupport();

	/**
	 * Besides the password, the caller says whether the SSID is hidden, passes a
	 * WeFiAPInfo.EapConfig and sets a saveConfig flag; the boolean gives the outcome.
	 */
	boolean connect(Ssid ssid, Bssid bssid, TEncMode encMode, String password, boolean hiddenSsid, WeFiAPInfo.EapConfig eapConfig, boolean saveConfig);

	void initProfileTracking();

	boolean isConnected();

	boolean isAssociated(); 

	void disableAllNetworks(); 

	void enableAllNetworks();

	boolean reconnect();

	void disableAllNetworksExceptCurrent();

	void disableNetBySsid(Ssid ssid);

	StringBuilder wifiConfigToStr(WifiConfiguration config);

	int getConnectedNetID();

	void disableNetworkAndDisconnect();

	int getConnectedRssi();

	int getConnectedFrequency();

	TEncMode getConnectedEncMode();

	Ssid getConnectedSSID();

	Bssid getConnectedBSSID();

	WfProfileItf getWiFiConfExtraInfo(WifiConfiguration conf);

	boolean isOn();

	boolean turnOn(); 

	boolean turnOff(); 

	boolean readyToConnect(); 

	boolean scan(); 

	List<ScanResult> getScanResults();

	List<WifiConfiguration> getConfiguredNets();

	int getIp();

	String getIpAsStr();

	WiFiState getWiFiState();

	/**
	 * This overload takes an explicit SupplicantState, the type getSupplicantState returns, and
	 * derives a WiFiState from it.
	 */
	WiFiState getWiFiState(SupplicantState supplicantState);

	SupplicantState getSupplicantState();

	int getLinkSpeed();

	String getDeviceMacAddress();

	TProfileStatus getConnectedProfileStatus();

	TProfileStatus getProfileStatus(WifiConfiguration conf);

	void registerOsRequestLstnr(OsRequestLstnr osRequestLstnr);

	TEncMode getScanResultEncMode(ScanResult scanResult);

	TEncMode getWifiConfigurationEncMode(WifiConfiguration conf); 

	boolean getScanResultProfileExists(ScanResult scanResult);

	boolean removeProfile(String caller, Ssid ssid, TEncMode encMode, boolean ignoreIP);

	boolean removeWeFiProfile(String caller, Ssid ssid, TEncMode encMode, boolean ignoreIP);

	ScanResult resolveCurrentSpotByList();

	DhcpInfo getDhcpInfo();

	boolean isProhibitedSsid(String ssid);

	boolean removeAllNetworks(boolean keepCurrently, boolean saveChanges);

	boolean isProfileCreatedByWeFi(WifiConfiguration conf);

	void setSubstringsOfProhibitedSsids(String jstr);

	boolean hasProhibitedSsidsData();

	void removeAllowedProfiles();

	void removeProhibitedProfiles();

	long disableAllProfilesExceptCurrTime();

	WiFiEapConfigHandlerItf getEapConfigHandler();

	TMobileHotspotState getWiFiHotspotStatus();

}
