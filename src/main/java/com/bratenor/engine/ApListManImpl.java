/*
 * Connects the Android Wi-Fi layer with the core access-point manager from CoreFactory.GetApMgr().
 * Scan results are read under the app-wide sync object and turned into beacons. When a filter list
 * is set, only matching BSSIDs are kept, and their levels are replaced by the filter's RSSI. The
 * active access point lives in m_activeAp, and the previous non-null one in m_lastActiveAp, so
 * association and DHCP outcomes can still be reported after the OS has lost the connection.
 * m_lastStateSent lets a DHCP success report association first if that has not been sent; most
 * other methods forward straight to the core manager.
 */
package com.bratenor.engine;

import android.net.wifi.ScanResult;
import android.util.Log;

import com.bratenor.base.WeFiTimeType;
import com.bratenor.behave.Traffic;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.impl.AccessPoint;
import com.bratenor.core.impl.AccessPointShared;
import com.bratenor.engine.logic.ApListManItf;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.engine.statistics.TrafficCounter;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.Global;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.types.Beacon;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.opn.WfOpnWifiItf;

import java.util.ArrayList;
import java.util.List;

public class ApListManImpl implements ApListManItf
{
	/**
	 * Substring looked for in ScanResult.capabilities; when it is present, the beacon is typed as
	 * ad hoc instead of infrastructure.
	 */
	private static final String ADHOC_CAPABILITY = "[IBSS]";
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.ApListMan);

	/**
	 * Current access point; updateActiveAp sets it to null whenever the Wi-Fi state is not
	 * ASSOCIATING, OBTAINING_IPADDR or CONNECTED.
	 */
	private AccessPointItf m_activeAp;
	/**
	 * Last non-null value of m_activeAp, because setActiveAp copies it only when the old value is
	 * non-null. Clearing the active AP therefore keeps this, and SetAssociateResult, SetDhcpResult
	 * and setWifiDisconnected fall back on it.
	 */
	private AccessPointItf m_lastActiveAp;
	/**
	 * Snapshot of the core's access points, replaced wholesale by onScanChanged; apList returns
	 * this same list object.
	 */
	private ArrayList<AccessPointItf> m_apLst = new ArrayList<AccessPointItf>();
	/**
	 * When non-null and non-empty, readScanResults keeps only scan entries whose BSSID string
	 * equals an entry's getBSSIDAsString().
	 */
	private List<WeFiAPInfo> m_filterScanList = null;
	/**
	 * Toggles between 0 and 1 after every filtered match, so consecutive matched levels alternate;
	 * e.g. two matches with filter RSSI -60 become -60 then -59.
	 */
	private int m_filterRssiDelta = 0;
	/**
	 * Becomes ASSOCIATING when an associate result is sent and DISCONNECTED in SetDisconnected;
	 * callCpDhcp checks it to decide whether association must be reported first.
	 */
	WiFiState m_lastStateSent = WiFiState.UNKNOWN;

	@Override
	public boolean forgetAP(WeFiAPInfo apInfo, boolean isUserRequest)
	{
		// The BSSID is built from the full byte array and the SDK encryption type is converted
		// before the private overload does the removal.
		byte[] bssidBytes = apInfo.getBSSID();
		Bssid bssid = new Bssid(bssidBytes, bssidBytes.length);
		TEncMode encMode = CrossConversion.fromWeANDSFEncryptionType(apInfo.getEncType());
		boolean succeeded = forgetAP(bssid, Ssid.FromString(apInfo.getSSID()), encMode, isUserRequest);
		return succeeded;
	}
	
	private static boolean isAdhoc(ScanResult scanResult)
	{
		if (scanResult.capabilities.contains(ADHOC_CAPABILITY))
		{
			return true;
		}
		return false;
	}

	/**
	 * Create a beacon. A Beacon represents an asset that was found on the
	 * environment of the phone Each Beacon hold important information on
	 * the asset Current members and their usage can be changed without any
	 * warning every beacon will always hold a SSID, BSSID (a.k.a MAC), Security
	 * type, WiFi signal and Ad Hoc indication
	 * 
	 * @param scanResult
	 * @return Beacon
	 */
	private BeaconItf createBeacon(ScanResult scanResult)
	{
		BeaconItf beacon = null;
		try
		{
			// Any exception while converting the scan entry or querying the Wi-Fi commands yields
			// null, which readScanResults skips.
			TBeaconType type = isAdhoc(scanResult) ? 
				TBeaconType.WF_BEACON_AD_HOC :
				TBeaconType.WF_BEACON_INFRASTRUCTRE;
			
			String bcnSsid = scanResult.SSID;
			Ssid beaconSsid = Ssid.FromString(bcnSsid);
			Bssid beaconBssid = Bssid.FromString(scanResult.BSSID);
			WiFiCommands wCmds = OsObjects.factory().wifiCmds();
			TEncMode beaconEncMode = wCmds.getScanResultEncMode(scanResult);
			// ScanResult.level is taken as the RSSI in dBm.
			int beaconRssi_dBm = scanResult.level;
			boolean beaconProfExists = wCmds.getScanResultProfileExists(scanResult);
			int beaconFreq = scanResult.frequency;
			beacon = Beacon.Create(type, beaconBssid, beaconSsid, beaconEncMode, beaconRssi_dBm,
					beaconProfExists, beaconFreq);
			
			LOG.d("+{", bcnSsid, " ", scanResult.BSSID, " ", beaconEncMode, 
					",caps=", scanResult.capabilities, ",exst=", beaconProfExists, ",wifisignal=", scanResult.level, 
					",freq=", beaconFreq, "}");
		}
		catch (Exception e)
		{
			beacon = null;
			LOG.e(new Object[]{"Could not create beacon: ", Log.getStackTraceString(e)});
		}

		return beacon;
	}


	/**
	 * Generates scanner snapshot
	 * 
	 * @return array with scan received beacons
	 */
	@Override
	public ArrayList<BeaconItf> readScanResults()
	{
		ArrayList<BeaconItf> scanResults = new ArrayList<BeaconItf>();
		// The whole read, including the m_filterRssiDelta toggling, runs while holding the
		// app-wide sync object.
		synchronized (SingleWeFiApp.getInstance().syncObj())
		{
			// harvest beacons from last scan.
			try
			{
			    WiFiCommands wCmds = OsObjects.factory().wifiCmds();
				// With Wi-Fi off, or a null scan list, the returned list is empty.
				if(wCmds.isOn())
				{
					List<ScanResult> apLst = wCmds.getScanResults();
					LOG.i("readScanResults: Total spots in scan=", apLst == null ? "null" :String.valueOf(apLst.size()));
					
					if(apLst != null)
					{
						for (int i = 0; i < apLst.size(); i += 1)
						{
						    boolean isExistInFilterList = false;
							ScanResult scanResult = apLst.get(i);
							// A matched entry's level is overwritten on the ScanResult object
							// itself with the filter RSSI plus the current delta; unmatched
							// entries are dropped.
							if (m_filterScanList != null && m_filterScanList.size() > 0)
							{
    							String bcnBssidStr = scanResult.BSSID;
							    for (WeFiAPInfo ap : m_filterScanList)
							    {
							        if (ap.getBSSIDAsString().equals(bcnBssidStr))
							        {
							            isExistInFilterList = true;
							            scanResult.level = ap.getRssi() + m_filterRssiDelta;
							            m_filterRssiDelta = (m_filterRssiDelta == 0) ? 1 : 0;
							            break;
							        }
							    }
							}
							else
							{
							    // Without a filter every scan entry is accepted.
							    isExistInFilterList = true;
							}
							
							// Process the outcome
							if (scanResult != null && isExistInFilterList)
							{
								BeaconItf beacon = createBeacon(scanResult);
								// Entries that failed conversion, or whose SSID Global.isEmpty
								// reports as empty, are left out.
								if (beacon != null && !Global.isEmpty(beacon.GetSsid()))
								{
									scanResults.add(beacon);
								}
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				// On an exception the error is reported and the beacons collected so far are still
				// returned.
				ErrorReportsMngr.errorReport(e);
			}
			return scanResults;
		}
	}

	@Override
	public long cnrId()
	{
		AccessPointItf ap = activeAp();
		// 0 stands for no active access point.
		return ap != null ? ap.GetCnr() : 0;
	}

	/**
	 * Builds a new access point from the OS's current connection data rather than from the core's
	 * records. lastKnownMac is used when the OS gives no BSSID, and null is returned when not
	 * connected (network id -1) or when any step throws.
	 */
	private AccessPointItf getConnectedApItf(Bssid lastKnownMac)
	{		
		AccessPointItf apItf = null;
		
		try
		{
		    WiFiCommands wCmds = OsObjects.factory().wifiCmds();
			int networkId = wCmds.getConnectedNetID();
			if (networkId != -1)
			{
				Bssid mac = wCmds.getConnectedBSSID();
				//For when the OS does not know the current MAC, but in fact we are associated to the AP
				if (mac == null) {mac = lastKnownMac;} 
				Ssid ssid = wCmds.getConnectedSSID();
				int rssi_dBm = wCmds.getConnectedRssi();
				TEncMode encMode = wCmds.getConnectedEncMode();
				// An unknown encryption mode is only reported; the access point is still built
				// with it.
				if (TEncMode.ENC_UNKNOWN.equals(encMode))
				{
					ErrorReportsMngr.developerForcedError(
						new Exception(
							"Could not determine the encryption mode for current ssid"), 
								"SSID=", ssid, ", networkId=", networkId);
				}
				TProfileStatus profStatus = wCmds.getConnectedProfileStatus();
				
				LOG.i("getConnectedBeacon: got BSSID=", mac,
						", ssid=", ssid, ", rssi=", rssi_dBm, " encMode=", encMode);
				
				int frequency = wCmds.getConnectedFrequency();
				if (Global.isEmpty(ssid))
				{
					// An empty SSID is replaced with Global.EMPTY_SSID so the built access point
					// always has one.
					ssid = Global.EMPTY_SSID;
				}
				
				if (mac != null)
				{
					apItf = createNewBeacon(mac, ssid, rssi_dBm, encMode, profStatus, frequency);
				}
				else if (wCmds.isAssociated())
				{
					Bssid zeroMac = Bssid.FromString("00:00:00:00:00:00");
					apItf = createNewBeacon(zeroMac, ssid, rssi_dBm, encMode, profStatus, frequency);					
				}
			}
			else
			{
				LOG.w("getConnectedBeacon: not connected");
			}
		}
		catch (Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}		
		
		return apItf;
	}

	/**
	 * Always typed as infrastructure, with the RSSI stamped at the current time.
	 */
	private AccessPointItf createNewBeacon(Bssid mac, Ssid ssid,
			int rssi_dBm, TEncMode encMode, TProfileStatus profStatus, int frequency)
	{
		AccessPoint result = AccessPoint.Create(mac);
		AccessPointShared aps = AccessPointShared.Create();
		aps.mSsid = ssid;
		aps.mType = TBeaconType.WF_BEACON_INFRASTRUCTRE;
		result.SetSharedData(aps);
		result.SetRssi_dBm(rssi_dBm, WeFiTimeType.currentTimeMillis(), false);
		result.SetProfileStatus(profStatus);
		result.SetEncMode(encMode);
		result.SetWiFiFrequency(frequency);
		return result;
	}

	private boolean forgetAP(Bssid bssid, Ssid ssid, TEncMode encMode, boolean isUserRequest)
	{
		// A null BSSID is passed to removeProfile as an empty MAC string.
		String mac = "";
		if (bssid != null)
		{
			mac = bssid.toString();
		}
		WiFiCommands wCmds = OsObjects.factory().wifiCmds();
		boolean retVal = wCmds.removeProfile(mac, ssid, encMode, isUserRequest);

		// If the removal succeeded, make sure to update ProfileStatus,
		// preference and affinity in Core
		if (retVal)
		{
			CoreFactory.GetApMgr().SetProfileStatus(bssid, TProfileStatus.PFS_NO_PROFILE);
			CoreFactory.GetApMgr().SetUserPreference(bssid, TUserPreference.UPRF_NONE, true);
			CoreFactory.GetApMgr().SetAffinity(bssid, TAffinity.APA_NONE);
			// Read profile information into list
			wCmds.getConfiguredNets();
		}
		
		LOG.d("forgetAP returning " + retVal, 
				", bssid=", bssid, ", ssid=", ssid, ", enc=", encMode);

		return retVal;
	}

	@Override
	public AccessPointItf activeAp()
	{
		return m_activeAp;
	}
	
	@Override
	public Bssid getLastActiveBssid()
	{
	    return (m_lastActiveAp != null) ? m_lastActiveAp.GetBssid() : null; 
	}

	/**
	 * Resolves the active AP from the OS state. During an active state with no BSSID, the BSSID of
	 * the last connect attempt is used; e.g. OBTAINING_IPADDR with a null BSSID and a last attempt
	 * X resolves X.
	 */
	@Override
	public void updateActiveAp(OSState osStt, EngineState engnState)
	{		
		WiFiState wStt = osStt.wifiState();
		Bssid bssid = osStt.activeBssid();
		boolean isActive = (wStt == WiFiState.ASSOCIATING || wStt == WiFiState.OBTAINING_IPADDR || wStt == WiFiState.CONNECTED);
		if (bssid == null && isActive) {bssid = engnState.lastConnectAttemptBssid();} 
		boolean emptyBssid = (bssid == null);
		if (!isActive)
		{
			setActiveAp(null);
		}
		else if (emptyBssid)
		{
			// Active state but no BSSID from either source: m_activeAp is left as it was.
			LOG.w("BSSID is empty while WiFi state is ", wStt, " activeAp remains old one: ", m_activeAp);
		}
		else
		{
			// Stored so that later updates where the OS gives no BSSID can fall back on it.
			engnState.setLastConnectAttemptBssid(bssid); //For keeping the latest bssid
			setActiveApByBssid(bssid, wStt);
		}

		LOG.i("updateActiveAp - new ap is: ", m_activeAp);
	}

	@Override
	public AccessPointItf GetAccessPointByBssid(Bssid bssid)
	{
		AccessPointItf activeAp = CoreFactory.GetApMgr().GetAccessPointByBssid(bssid);
		LOG.d("Calling CoreFactory.GetApMgr().GetAccessPointByBssid with bssid=", 
				bssid, ", returning ", activeAp);
		return activeAp;
	}
	
	/**
	 * Tries the core's record first, then an access point built from OS connection data with bssid
	 * as the fallback MAC. If both fail, m_activeAp is unchanged.
	 */
	private void setActiveApByBssid (Bssid bssid, WiFiState wStt)
	{
		AccessPointItf activeAp = GetAccessPointByBssid(bssid);
		if (activeAp != null)
		{
			setActiveAp(activeAp);
		}
		else
		{
			AccessPointItf apItf = getConnectedApItf(bssid);
			if (apItf != null)
			{
				LOG.i("Extracted active apItf: ", apItf.GetBssid(), ", ", apItf.GetSsid());
				setActiveAp(apItf);
			}
			else
			{
				LOG.w("Could not resolve activeAp");
			}
		}
	}

	/**
	 * The old value is saved into m_lastActiveAp before being overwritten; the realm id is only
	 * logged.
	 */
	private void setActiveAp(AccessPointItf activeAp)
	{
		if (m_activeAp != null)
		{
			m_lastActiveAp = m_activeAp;
		}
		
		if (activeAp != null)
		{
			WfOpnWifiItf opnWiFiItf = activeAp.GetOpnDetails();
			if (opnWiFiItf != null)
			{
				String realmId = opnWiFiItf.GetRealmId();
				LOG.ds("ApListManImpl.setActiveAp: RealmId=", realmId);
			}
		}
		m_activeAp = activeAp;
	}

	@Override
	public void onScanChanged()
	{
		m_apLst = CoreFactory.GetApMgr().GetAccessPoints();
	}

	@Override
	public ArrayList<AccessPointItf> apList()
	{
		return m_apLst;
	}

	@Override
	public void updateApState(Bssid mac, TUserPreference tPref)
	{
		CoreFactory.GetApMgr().SetUserPreference(mac, tPref, true);
	}

	/**
	 * A null argument falls back to m_lastActiveAp; if that is also null nothing is reported and
	 * m_lastStateSent is unchanged. Otherwise the core is notified and the active AP is reloaded
	 * from the core by BSSID, so it can become null if the core has no entry.
	 */
	@Override
	public void SetAssociateResult(AccessPointItf activeAp, boolean success)
	{
		AccessPointItf currAp = activeAp;
		if (currAp == null)
		{
			currAp = m_lastActiveAp;
			LOG.d("SetAssociateResult: activeAp is null - setting instead m_lastActiveAp=", m_lastActiveAp);
		}
		if (currAp == null)
		{
			LOG.e(new Object[]{"SetAssociateResult: Not reporting " + success, " to cross platform since ap is null ", WeFiUtil.getStackTraceStr()});
		}
		else
		{
			// Set whether success is true or false, and before calling the core, so callCpDhcp
			// sees association as already reported.
			m_lastStateSent = WiFiState.ASSOCIATING;
			CoreFactory.GetApMgr().SetAssociateResult(currAp, success);
			setActiveAp(CoreFactory.GetApMgr().GetAccessPointByBssid(currAp.GetBssid()));
		}
	}

	@Override
	public void SetDhcpResult(AccessPointItf activeAp, boolean success)
	{
		LOG.d("SetDhcpResult: success=" + success, " calling core with ", activeAp);
		// Same null fallback as SetAssociateResult.
		AccessPointItf currAp = activeAp;
		if (currAp == null)
		{
			currAp = m_lastActiveAp;
			LOG.d("SetDhcpResult: activeAp is null - setting instead m_lastActiveAp=", m_lastActiveAp);
		}
		if (currAp == null)
		{
			LOG.e(new Object[]{"SetDhcpResult: Not reporting " + success, " to cross platform since ap is null ", WeFiUtil.getStackTraceStr()});
		}
		else
		{
			callCpDhcp(success, currAp);
		}
	}

	/**
	 * Reads total Wi-Fi interface traffic and host app traffic and passes both to the core with
	 * the DHCP outcome. E.g. a DHCP success after SetDisconnected first sends
	 * SetAssociateResult(currAp, true), which sets ASSOCIATING, so a repeated success does not
	 * resend it; a failure never does.
	 */
	private void callCpDhcp(boolean success, AccessPointItf currAp)
	{
		TrafficMeasurement wifiTotalTraffic = TrafficCounter.readInterfaceTraffic(WeFiDataConnectionType.WIFI);
		Traffic wifiTraffic = CrossConversion.fromTrafficMeasurement(wifiTotalTraffic);
		TrafficMeasurement hostTotalTraffic = TrafficCounter.readHostAppTraffic();
		Traffic wefiTraffic = CrossConversion.fromTrafficMeasurement(hostTotalTraffic);
		// Make sure a successful associate result is reported before the DHCP result
		if (success && m_lastStateSent != WiFiState.ASSOCIATING)
		{
			LOG.d("SetAssociateResult was not called before SetDhcpResult - calling it now");
			SetAssociateResult(currAp, true);
		}
		CoreFactory.GetApMgr().SetDhcpResult(currAp, success, wifiTraffic, wefiTraffic);
		// Refresh the activeAp to reflect the changes made in Core
		setActiveAp(CoreFactory.GetApMgr().GetAccessPointByBssid(currAp.GetBssid()));
	}
	
	@Override
	public void SetDisconnected()
	{
	  // Resetting this makes the next successful DHCP result report association first.
	  m_lastStateSent = WiFiState.DISCONNECTED;
	  CoreFactory.GetApMgr().SetWiFiDisconnected();
	}

	@Override
	public boolean SetNonPublicDisclaimerResponse(Bssid bssid, boolean isAccepted)
	{
		return CoreFactory.GetApMgr().SetNonPublicDisclaimerResponse(bssid, isAccepted);
	}

	@Override
	public boolean SetPremiumCredentials(String providerName,
			String userName, String password)
	{
		return CoreFactory.GetApMgr().SetPremiumCredentials(providerName, userName, password);
	}

	@Override
	public boolean SetPremiumDisclaimerResponse(Bssid bssid, boolean isAccepted)
	{
		return CoreFactory.GetApMgr().SetPremiumDisclaimerResponse(bssid, isAccepted);
	}

	@Override
	public boolean SetUserPreference(Bssid bssid, TUserPreference pref)
	{
		return CoreFactory.GetApMgr().SetUserPreference(bssid, pref, true);
	}

	@Override
	public void SetInvalidRssiParams(int maxRepeats, int maxMilliSec)
	{
		CoreFactory.GetApMgr().SetInvalidRssiParams(maxRepeats, maxMilliSec);
	}

	/**
	 * Reports a failure for the phase the connection was in, always against m_lastActiveAp, then
	 * marks Wi-Fi disconnected in every case. E.g. ASSOCIATING sends a failed associate result
	 * before SetDisconnected.
	 */
	@Override
	public void setWifiDisconnected(WiFiState lastKnownState)
	{
		LOG.d("setWifiDisconnected: lastKnownState=", lastKnownState,
				" activeAp=", m_activeAp, " last activeAp=", m_lastActiveAp);
		switch (lastKnownState)
		{
		case ASSOCIATING:
		{
			SetAssociateResult(m_lastActiveAp, false);
			break;
		}
		case OBTAINING_IPADDR:
		{
			SetDhcpResult(m_lastActiveAp, false);
			break;
		}
		default:
			break;
		}
		SetDisconnected();
	}
	
	@Override
	public void setAffinity(WeFiAPInfo ap, WeFiApAffinity newAffinity)
	{
		// The SDK object gets the new affinity only if the core accepted it. The active AP is then
		// refreshed from the core's connected AP whether or not it succeeded, and left as is when
		// there is none.
		TAffinity affinity = CrossConversion.fromWeFiApAffinity(newAffinity);
		Bssid mac = new Bssid(ap.getBSSID(), ap.getBSSID().length);
		boolean success = CoreFactory.GetApMgr().SetAffinity(mac, affinity);
		if (success)
		{
			ap.setAffinity(newAffinity);
		}
		AccessPointItf apI = CoreFactory.GetApMgr().GetConnectedAccessPoint();
		if (apI != null)
		{
			setActiveAp(apI);
		}
	}
	
	@Override
	public void setUgmCategory(WeFiAPInfo ap, WeANDSFApCategories newCategory)
	{
		// Same pattern as setAffinity: the category is stored on the SDK object only on core
		// success, then the active AP is refreshed.
		Bssid mac = new Bssid(ap.getBSSID(), ap.getBSSID().length);
		boolean success = CoreFactory.GetApMgr().SetUgmCategory(mac, CrossConversion.fromWeANDSFApCategories(newCategory));
		if (success)
		{
			ap.setCategory(newCategory);
		}
		AccessPointItf apI = CoreFactory.GetApMgr().GetConnectedAccessPoint();
		if (apI != null)
		{
			setActiveAp(apI);
		}
	}

	@Override
	public void markAsAbandoned(AccessPointItf activeAp)
	{
		// Abandonment is reported to the core as a failed association, with the same null
		// fallback.
		SetAssociateResult(activeAp, false);
	}

	@Override
	public void RestartIteration(String reason)
	{
		// Only logs; reason is not used.
		LOG.d("Calling RestartIteration");
	}

    @Override
    public void setFilterScanList(List<WeFiAPInfo> aps)
    {
        // Stored by reference; null or an empty list turns filtering off in readScanResults.
        m_filterScanList = aps;
    }

    @Override
    public void initiatingWifiConnection(BeaconItf ap)
    {
        CoreFactory.GetApMgr().InitiatingWifiConnection(ap);
    }
    
    @Override
    public boolean hasFilter()
    {
        // Same condition readScanResults uses to decide whether to filter.
        return m_filterScanList != null && !m_filterScanList.isEmpty();
    }
}
