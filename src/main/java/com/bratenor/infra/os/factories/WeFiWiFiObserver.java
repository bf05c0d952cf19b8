/*
 * Exposes only the read side, WiFiObserverMethods, by passing every call to a WeFiWiFiMgr held
 * through WiFiCoreMethods, so users of this class get no mutating methods. Results pass through
 * unchanged, including a null connection info.
 */
package com.bratenor.infra.os.factories;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import com.bratenor.infra.wifi.WiFiData;
import com.bratenor.types.sys.TMobileHotspotState;

import java.util.List;

public class WeFiWiFiObserver implements WiFiObserverMethods {
	
WiFiCoreMethods m_wCmd;
	
	public WeFiWiFiObserver(Context ctx){
		// Each observer builds its own manager, which takes the WifiManager from this Context and
		// sets the shared data-file path if none exists yet.
		m_wCmd =  new WeFiWiFiMgr(ctx);	
	}
	
	@Override
	public WiFiData getConnectionInfo() {
		return m_wCmd.getConnectionInfo();
	}

	@Override
	public boolean isWifiEnabled() {
		return m_wCmd.isWifiEnabled();
	}

	@Override
	public List<ScanResult> getScanResults() {
		List<ScanResult> retVal = m_wCmd.getScanResults();
		return retVal;
	}

	@Override
	public List<WifiConfiguration> getConfiguredNetworks() {
		return m_wCmd.getConfiguredNetworks();
	}

	@Override
	public int getWifiState() {
		return m_wCmd.getWifiState();
	}

	@Override
	public TMobileHotspotState getWiFiHotspotStatus() {
		return m_wCmd.getWiFiHotspotStatus();
	}
	
	
	@Override
	public DhcpInfo getDhcpInfo() {
		return m_wCmd.getDhcpInfo();
	}
	
}
