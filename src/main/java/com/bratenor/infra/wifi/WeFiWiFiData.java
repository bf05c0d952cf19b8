/*
 * Adapts a possibly null WifiInfo snapshot to WiFiData, answering fixed fallbacks when it is null:
 * RSSI -200, IP 0, network id -1, UNINITIALIZED, DISCONNECTED. The device MAC is cached in a
 * static field shared by every instance. getMacAddress first tries the file WeFiWiFiMgr.s_macFile,
 * which isValidMac checks, then falls back to the snapshot and saves that value to the file. Once
 * the cache is non-empty, neither source is read again.
 */
package com.bratenor.infra.wifi;

import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.bratenor.infra.Global;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.WeFiWiFiMgr;
import com.bratenor.types.Ssid;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.StringTokenizer;

public class WeFiWiFiData implements WiFiData
{
	 protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.WiFi); 
	
	 private WifiInfo m_wInf;
	 /**
	  * Shared across instances and set from the file or the first non-null WifiInfo; empty or null
	  * means not yet known.
	  */
	 private static String s_lastKnownMac;
	 
    public WeFiWiFiData(WifiInfo wInf)
    {
    	 m_wInf = wInf;
    }

    @Override
    public int getRssi()
    {
    	 return m_wInf==null? -200 : m_wInf.getRssi();
    }
    
    @Override
	public Ssid getSSID() {
		Ssid retVal = Global.EMPTY_SSID;
		
		if (null!=m_wInf) {
            String currSSID = m_wInf.getSSID();
            retVal = Global.fromString(currSSID);
        }
		return retVal;
	}
    
    @Override
    public String getBSSID()
    {
        if (m_wInf==null){
            return null;
        } 
        
        String bssid = m_wInf.getBSSID();
        // A BSSID of all "00" tokens, or one not 17 characters long, comes back as null.
        if (!isValidMac(bssid)) {
            bssid = null;
        }
        
        return bssid;
    }

    @Override
    public String getMacAddress()
    {
        updateLastKnownMac();
        if (TextUtils.isEmpty(s_lastKnownMac) && m_wInf != null) {
            // The snapshot's value is cached without isValidMac. A later load from the file
            // validates it and deletes the file if it fails.
            s_lastKnownMac = m_wInf.getMacAddress();
            saveMacToFile();
        }
        
        return s_lastKnownMac;
    }
    
    private void updateLastKnownMac() {
        if (TextUtils.isEmpty(s_lastKnownMac)) {
            loadMacFromFile();
        }
    }
    
    /**
     * Reads only the first line. If reading fails, mac stays null, fails validation, and the file
     * is deleted.
     */
    private void loadMacFromFile() {
        if (WeFiWiFiMgr.s_macFile.exists()) {
            BufferedReader reader = null;
            FileInputStream fIn = null;
            String mac = null;
            try {
                fIn = new FileInputStream(WeFiWiFiMgr.s_macFile);
                reader = new BufferedReader(new InputStreamReader(fIn));
                mac = reader.readLine();
            }
            catch (Throwable t) {
                ErrorReportsMngr.errorReport(t, "Can't read file: " + WeFiWiFiMgr.s_macFile);
            }
            finally {
                try {
                    if (null != fIn) {
                        fIn.close();
                    }
                    if (null != reader) {
                        reader.close();
                    }
                }
                catch (IOException ex) {
                    LOG.e(ex.toString());
                }
            }
            
            if (isValidMac(mac)) {
                s_lastKnownMac = mac;
            }
            else {
                // Removing a bad file lets saveMacToFile write a fresh one, since it never
                // overwrites an existing file.
                WeFiWiFiMgr.s_macFile.delete();
            }
        }
    
    }
    
    /**
     * Accepts 17 characters that split on ':' into exactly six tokens, not all "00". For example
     * "0a:1b:2c:3d:4e:5f" gives 17 characters and six tokens, so it is valid. "00:00:00:00:00:00"
     * is rejected as the zero address.
     */
    private boolean isValidMac(String mac) {
        boolean ans = false;
        
        if (!TextUtils.isEmpty(mac) && mac.length() == 17) {
            StringTokenizer st = new StringTokenizer(mac, ":");
            if (st.countTokens() == 6) {
                boolean zeroMac = true;
                while (st.hasMoreTokens()) {
                    if (!"00".equals(st.nextToken())) {
                        zeroMac = false;
                        break;
                    }
                }
                
                ans = !zeroMac;
            }
        }
        
        return ans;
    }
    
    
    private void saveMacToFile() {
        // Writes only when a MAC is known and no file exists yet, so the first value saved is
        // kept.
        if (!TextUtils.isEmpty(s_lastKnownMac) && !WeFiWiFiMgr.s_macFile.exists()) {
            OutputStream fOut = null;
            try {
                fOut = new FileOutputStream(WeFiWiFiMgr.s_macFile);
                // Encodes with the platform default charset; loadMacFromFile reads it back with
                // the default reader charset.
                byte[] content = s_lastKnownMac.getBytes();
                fOut.write(content);
            }
            catch (Throwable t) {
                ErrorReportsMngr.errorReport(t, "Can't write to file: " + WeFiWiFiMgr.s_macFile);
            }
            finally {
                try {
                    if (null != fOut) {
                        fOut.close();
                    }
                }
                catch (IOException ex) {
                    LOG.e(ex.toString());
                }
            }
        }
    }
    
    
    @Override
    public int getIpAddress()
    {
        if (m_wInf==null)
            return 0;
        return m_wInf.getIpAddress();
    }

    @Override
    public int getNetworkId()
    {
    	LOG.d("WeFiWiFiData.getNetworkId: m_wInf", m_wInf==null? "==null" : "!=null", ", retval=", (m_wInf==null)? "-1" : String.valueOf(m_wInf.getNetworkId()));
        if (m_wInf==null)
            return -1;
        return m_wInf.getNetworkId();
    }

    @Override
    public SupplicantState getSupplicantState()
    {
        if (m_wInf==null)
            return SupplicantState.UNINITIALIZED;
        return m_wInf.getSupplicantState();
    }

    @Override
    public NetworkInfo.DetailedState getDetailedState()
    {
        if (m_wInf==null)
            return NetworkInfo.DetailedState.DISCONNECTED;
        // Derived from getSupplicantState() through WifiInfo's static mapping, not kept
        // separately.
        return WifiInfo.getDetailedStateOf(getSupplicantState());
    }

    @Override
    public String toString()
    {
        if (m_wInf==null)
            return null;
        return m_wInf.toString();
    }

    @Override
    // we check the network id is valid
    // this is a sufficient condition to know we are connected since in disconnected state
    // we get network id == -1
    public boolean isConnected() {
        // With a null snapshot getNetworkId returns -1, so this reports not connected.
        int netID = getNetworkId();
		return (netID >= 0);
    }

    @Override
    public int getLinkSpeed()
    {
    	return  m_wInf==null? -1 : m_wInf.getLinkSpeed();
    }
    
}
