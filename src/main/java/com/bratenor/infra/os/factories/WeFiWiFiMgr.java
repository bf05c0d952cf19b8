/*
 * Wraps the system WifiManager behind WiFiCoreMethods, passing each call to the service taken from
 * the Context in the constructor. Calls that change Wi-Fi state log their result, and all but
 * setWifiEnabled also log WeFiUtil.getStackTraceStr() so the caller can be traced. Most read-only
 * queries pass through without logging. getConnectionInfo and getWiFiHotspotStatus add their own
 * fallbacks. Construction also fixes a data-file path in the static s_macFile, which every
 * instance shares.
 */
package com.bratenor.infra.os.factories;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.bratenor.infra.Global;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.wifi.WeFiWiFiData;
import com.bratenor.infra.wifi.WiFiData;
import com.bratenor.types.sys.TMobileHotspotState;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

/** 
 * Responsibilities:
 * 	encapsulates access to WifiManager APIs  
 *  
 * */


public class WeFiWiFiMgr implements WiFiCoreMethods {
	/////////////////////////////////////////////////////////////////////////////////////
	// Attributes
	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.WiFi);
	private WifiManager m_wifiMngr;

	private static final String MAC_File = "data.bin";
	private static final String MAC_DIR = "WiFiData";
	/**
	 * Public and static, so the path is computed by the first instance built in the process and
	 * then shared by all later ones.
	 */
	public static File s_macFile = null;

	/////////////////////////////////////////////////////////////////////////////////////
	// Construction

	
	public WeFiWiFiMgr(Context ctx) {
		m_wifiMngr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		setMacFile(ctx);
	}
	
	private void setMacFile(Context ctx) {
		// Only the first construction creates the directory and the path; later instances keep the
		// existing File even when given a different Context.
		if(s_macFile == null){
		// make sure the application's dedicated directory is created
		String dirName = WeFiUtil.getHomeDir(ctx) + "/app_"+MAC_DIR;
		File macDir = new File(dirName);
		macDir.mkdirs(); // create dirs if they are missing, does nothing otherwise
		// define the device's data location
		String fileName = MAC_File;
		// The path is <home dir>/app_WiFiData/data.bin; only the File object is created here, not
		// the file on disk.
		s_macFile = new File(dirName, fileName);
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////
	// API
	@Override
	public int addNetwork(WifiConfiguration config) {
		int retVal = m_wifiMngr.addNetwork(config);
		// The platform returns -1 when the network cannot be added, so a -1 in this log marks a
		// failed add.
		LOG.i("<A> result=" + retVal, " ", WeFiUtil.getStackTraceStr());
		return retVal;
	}

	@Override
	public void disableNetwork(int netId) {
		// The result is only logged, because the interface declares this method void.
		boolean retVal = m_wifiMngr.disableNetwork(netId);
		LOG.i("<D> netId=" + netId, ", result=" + retVal, " ", WeFiUtil.getStackTraceStr());
	}

	@Override
	public void disconnect() {
		boolean retVal = m_wifiMngr.disconnect();
		LOG.i("<D> result=" + retVal, " ", WeFiUtil.getStackTraceStr());
	}

	@Override
	public boolean enableNetwork(int networkId, boolean disableOthers) {
		boolean retVal = m_wifiMngr.enableNetwork(networkId, disableOthers);
		LOG.i("<D> result=" + retVal, " ", WeFiUtil.getStackTraceStr());
		return retVal;
	}

	@Override
	public List<WifiConfiguration> getConfiguredNetworks() {
		return m_wifiMngr.getConfiguredNetworks();
	}

	@Override
	public WiFiData getConnectionInfo() {
		// Stays null when Wi-Fi is off or building the wrapper throws, so callers get null rather
		// than an exception.
		WeFiWiFiData ans = null;
		try {
			if(isWifiEnabled()){
				ans = new WeFiWiFiData(m_wifiMngr.getConnectionInfo());
			}
		} catch (Exception e) {
			LOG.e(new Object[]{"Failed to get connectivity info: ", e.getMessage()});
		}
		return ans;
	}

	@Override
	public List<ScanResult> getScanResults() {
		return m_wifiMngr.getScanResults();
	}

	@Override
	public int getWifiState() {
		return m_wifiMngr.getWifiState();
	}

	@Override
	public boolean isWifiEnabled() {
		return m_wifiMngr.isWifiEnabled();
	}

	@Override
	public boolean reconnect() {
		boolean retVal = m_wifiMngr.reconnect();
		LOG.i("<D> result=" + retVal, " ", WeFiUtil.getStackTraceStr());
		return retVal;
	}

	@Override
	public boolean removeNetwork(int netId) {
		boolean retVal = m_wifiMngr.removeNetwork(netId);
		LOG.i("<D> result=" + retVal, " ", WeFiUtil.getStackTraceStr());
		return retVal;
	}

	@Override
	public boolean saveConfiguration() {
		boolean retVal = m_wifiMngr.saveConfiguration();
		LOG.i("<D> result=" + retVal, " ", WeFiUtil.getStackTraceStr());
		return retVal;
	}

	@Override
	public boolean setWifiEnabled(boolean enabled) {
		boolean retVal = m_wifiMngr.setWifiEnabled(enabled);
		// Unlike the other mutators, this logs to both the section logger and FlowLogger, and
		// without a stack trace.
		LOG.ds("<D><W> setWifiEnabled: "+retVal, " ");
		FlowLogger.i("<D><W> result=" + retVal);
		return retVal;
	}

	@Override
	public boolean startScan() {
		boolean retVal = m_wifiMngr.startScan();
		LOG.i("<S> result=" + retVal, " ", WeFiUtil.getStackTraceStr());
		return retVal;
	}

	@Override
	public DhcpInfo getDhcpInfo() {
		return m_wifiMngr.getDhcpInfo();
	}
	
	@Override
	public TMobileHotspotState getWiFiHotspotStatus(){
		// Starts as false, so a failed reflective call leaves the result at MHS_DEACTIVATED.
		Boolean wifiHotspotEnabled = false;
		TMobileHotspotState retVal = TMobileHotspotState.MHS_DEACTIVATED;
		
		// Below API level 8 the query is skipped and MHS_DEACTIVATED is returned.
		if(Global.apiLevel() >= 8)
		{
			try {
				//Use reflection to query the hidden hotspot status method
				Method method = m_wifiMngr.getClass().getMethod("isWifiApEnabled");
				wifiHotspotEnabled = (Boolean) method.invoke(m_wifiMngr); 
			} catch (Exception e) { 
				//Report the exception.
				ErrorReportsMngr.errorReport(e);
			}
			
			if(wifiHotspotEnabled){
				retVal = TMobileHotspotState.MHS_ACTIVATED;
			}
		} 
		
		return retVal;
	}
}
