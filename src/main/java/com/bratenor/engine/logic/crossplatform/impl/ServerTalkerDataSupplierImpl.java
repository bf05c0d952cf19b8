/*
 * Fills the server-talker data setters with OS info, cell operator, device and user identifiers,
 * screen resolution, campaign, local IP and connection type. The OS version is parsed once in the
 * constructor from Build.VERSION.RELEASE into three cached ints. Connect and register data then
 * both report it, with the major part offset by a server constant. Most identity strings come from
 * a private DeviceAndOsProviderImpl. Failures while building the operator, the unique ids or the
 * IP are reported and replaced by fallbacks, so the data setters are still called.
 */
package com.bratenor.engine.logic.crossplatform.impl;

import android.os.Build;
import android.view.Display;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.WeFiTimeType;
import com.bratenor.engine.EngineContext;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.os.factories.WindowManagerItf;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.srvr.DataSetterConnectItf;
import com.bratenor.srvr.DataSetterRegisterItf;
import com.bratenor.srvr.DataSetterTopologyItf;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TOsCode;

import wefi.cl.Cmpgn;

public class ServerTalkerDataSupplierImpl implements ServerTalkerDataSupplierItf
{
	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CROSS_IMPL);
	/**
	 * Added to the major version before sending, e.g. release "10" is sent as 40010.
	 */
	private static final int SERVER_ANDROID_OS_VERSION = 40000;

	/**
	 * Each part stays 0 when the release string has too few parts or parsing stops early.
	 */
	private int m_osMajorDigit;
	private int m_osMinorDigit;
	private int m_osBuildDigit;

	private EngineContext m_engneCtx;
	private DeviceAndOsProviderImpl m_deviceOSDataProvider = new DeviceAndOsProviderImpl();

	public ServerTalkerDataSupplierImpl(EngineContext engneCtx)
	{
		m_engneCtx = engneCtx;
		// Parsing happens once here, so later calls reuse the cached digits even if the release
		// string could change.
		setOsVersion();
	}

	// region ServerTalkerDataSupplierImpl implementation
	private void setOsVersion()
	{
		try{
			// Splits on literal dots, e.g. "8.1.0" gives ["8","1","0"]. A non-numeric part such as
			// "8.1a" throws NumberFormatException, which is caught and logged, and parts assigned
			// before it keep their values.
			String[] osVersionDigits = Build.VERSION.RELEASE.split("\\.");
			if (osVersionDigits != null)
				setOsDigits(osVersionDigits);
		}catch(Exception e){
			LOG.e(e.toString());
		}		
	}

	private void setOsDigits(String[] osVersionDigits)
	{
		int size = osVersionDigits.length;
		// Parts are assigned in order major, minor, build, so a failure on minor leaves major set
		// and minor and build at 0.
		m_osMajorDigit = extractDigit(size, 1, osVersionDigits);
		m_osMinorDigit = extractDigit(size, 2, osVersionDigits);
		m_osBuildDigit = extractDigit(size, 3, osVersionDigits);
	}

	/**
	 * index is 1-based and the result is 0 when the release has fewer parts, e.g. "11" gives major
	 * 11, minor 0, build 0.
	 */
	private int extractDigit(int size, int index, String[] osVersionDigits)
	{
		int res = 0;
		if(size >= index){
			res =  Integer.parseInt( osVersionDigits[index-1]);
		}  
		return res;
	}

	// endregion

	@Override
	public void GetConnectData(DataSetterConnectItf dataSetter)
	{
		// The same OS tuple, with a short 0 and two int 0 fields, is sent in both connect and
		// register data.
		dataSetter.SetOsInfo(
			(m_osMajorDigit + SERVER_ANDROID_OS_VERSION),
			m_osMinorDigit, (short) 0, m_osBuildDigit, 0,
			m_deviceOSDataProvider.GetOsVersionString(), 0);
		// Stays "Unknown" if reading either cell value throws; otherwise the result is the current
		// operator id and the home operator name joined by ":".
		String op = "Unknown";
		try
		{
			op = BaseUtil.buildStr(m_engneCtx.osState().cellInfo().getCurrentNetworkOperatorId(), 
					":", m_engneCtx.osState().cellInfo().getHomeNetworkOperatorName());
		}
		catch (Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}
		
		dataSetter.SetCellOperator(op);
	}

	@Override
	public TOsCode GetOsCode()
	{
		return m_deviceOSDataProvider.GetOsCode();
	}

	@Override
	public void GetRegisterData(DataSetterRegisterItf dataSetter)
	{
		dataSetter.SetManufacturer(m_deviceOSDataProvider.GetManufacturer());
		dataSetter.SetModel(m_deviceOSDataProvider.GetModel());
		// Elapsed milliseconds since install are divided to whole seconds and narrowed to int,
		// e.g. 90,500 ms gives 90.
		int secondsSinceInstallation = Long.valueOf((WeFiTimeType.currentTimeMillis() - EnginePrefs.getInstance().installTime()) / 1000).intValue();
		dataSetter.SetSecondsSinceInstallation(secondsSinceInstallation);
		dataSetter.SetOsInfo(m_osMajorDigit + SERVER_ANDROID_OS_VERSION,
			m_osMinorDigit, (short) 0, m_osBuildDigit, 0,
			m_deviceOSDataProvider.GetOsVersionString(), 0);
		WindowManagerItf wm = OsObjects.factory().windowMgr();
		// Resolution is the default display's width and height as reported by Display.
		Display d = wm.getDefaultDisplay();
		dataSetter.SetScreenResolution(d.getWidth(), d.getHeight());
		setUniqueIds(dataSetter);
		// Only the id and channel are set by getCampaign, so the other campaign fields are
		// whatever a new Cmpgn holds.
		Cmpgn cmpg = getCampaign();
		dataSetter.SetCampaign(cmpg.getChannel(), cmpg.getId(),
			cmpg.getKeyword(), cmpg.getCreative(), cmpg.getReferringUrl(),
			cmpg.getLandPage(), cmpg.getDownloadDate(), cmpg.getCookie());
	}

	@Override
	public void GetTopologyData(DataSetterTopologyItf dataSetter)
	{
		dataSetter.SetClientLocalIp(getIPAddrStr());
	}

	@Override
	public TConnType GetConnectionType()
	{
		TConnType type = TConnType.CNT_LAN;
		TConnType result;
		// Priority order: WiFi connected wins, then cell data connected, else the connectivity
		// manager's active type decides.
		if (WiFiState.CONNECTED.equals(m_engneCtx.osState().wifiState()))
		{
			result = TConnType.CNT_WIFI;
		}
		else
		{
			if (WeFiCellDataState.CONNECTED.equals(
				m_engneCtx.osState().cellInfo().getCellDataState()))
			{
				result = TConnType.CNT_CELL;
			}
			else
			{
				result = OsObjects.factory().connectivityMngr().getActiveConnectionType();
			}
		}
		return result;
	}

	@Override
	public String GetDirForLargeDownloads()
	{
		String path = WeFiUtil.getExternalStorage();
		//if there is no SD card then set root path
		if (path == null) {
			path = "/";
		}
		return path; 
	}

	private void setUniqueIds(DataSetterRegisterItf dataSetter)
	{
		// A failure part way through leaves the ids already set on the setter and reports the
		// Throwable.
		try
		{
			// device id
			String uniqueDeviceId = OsObjects.factory().deviceId();
			dataSetter.SetMobileEquipmentId(uniqueDeviceId);
	
			// user id
			String uniqueUserId = OsObjects.factory().userId();
			dataSetter.SetUniqueId(uniqueUserId);

			// persistent device id
			String persistentDeviceId = EnginePrefs.getInstance().getPersistentDeviceId();
			dataSetter.SetPersistentDeviceId(persistentDeviceId);

			// AdvertisingId
			if (EnginePrefs.getInstance().getSendAdvertisingId())
			{
				String advertisingId = OsObjects.factory().getAdvertisingId();
				dataSetter.SetAdvertisingId(advertisingId);
			}
		}
		catch (Throwable t)
		{
			ErrorReportsMngr.developerForcedError(t);
		}
	}

	// region IP addres
	private String getIPAddrStr()
	{
		// An empty string is returned when the WiFi commands throw.
		String retAdr = "";
		try
		{
			WiFiCommands wCmds = OsObjects.factory().wifiCmds();
			retAdr = wCmds.getIpAsStr();
		}
		catch (Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}
		return retAdr;
	}

	// endregion

	private Cmpgn getCampaign()
	{
		EnginePrefsItf enginePrefs = EnginePrefs.getInstance();
		Cmpgn campaign = new Cmpgn();
		int campaginId = enginePrefs.getCampaignID();
		campaign.setId(campaginId);
		int channel = enginePrefs.getChannelID();
		LOG.i("Campaign=", String.valueOf(campaginId), ", Channel=",
			String.valueOf(channel));
		campaign.setChannel(channel);
		return campaign;
	}

}
