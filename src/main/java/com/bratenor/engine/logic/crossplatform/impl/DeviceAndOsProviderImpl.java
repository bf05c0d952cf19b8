/*
 * Reports device and OS identity from android.os.Build, the OS factory's cell and WiFi commands,
 * and SingleServiceContext. Null Build strings are replaced by "Unknown", and the carrier getters
 * return an empty string when no cell commands object is available. ServerTalkerDataSupplierImpl
 * keeps one instance and takes its manufacturer, model, OS code and version string from it.
 */
package com.bratenor.engine.logic.crossplatform.impl;

import android.os.Build;

import com.bratenor.base.BaseUtil;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.CellCommands;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.types.hes.TOsCode;
import com.bratenor.types.sys.WfDeviceAndOsItf;

import java.util.Locale;

public class DeviceAndOsProviderImpl implements WfDeviceAndOsItf
{
	protected static final LoggerWrapper LOG = 
		LoggerWrapper.getLogger(LogSection.CROSS_IMPL);
	
	/**
	 * Shared fallback for any Build string that the platform leaves null.
	 */
	private static final String UNKNOWN = "Unknown";

	// region WfDeviceAndOsItf implementation
	@Override
	public String GetManufacturer()
	{
		// A device whose Build.MANUFACTURER is null reports "Unknown" instead of passing null to
		// callers.
		return (Build.MANUFACTURER == null ? UNKNOWN : Build.MANUFACTURER);
	}

	@Override
	public String GetModel()
	{
		return (Build.MODEL == null ? UNKNOWN : Build.MODEL);
	}

	@Override
	public TOsCode GetOsCode()
	{
		return TOsCode.OSC_ANDROID;
	}

	@Override
	public String GetOsVersionString()
	{
		// Passes the model, release, API level and incremental build to BaseUtil.buildStr with
		// "__" separators between them, followed by a "__Lang=" piece holding the default locale's
		// language code.
		String OSVersion = BaseUtil.buildStr(GetModel(), "__", GetRelease(),
				"__", GetApiLevel(), "__", Build.VERSION.INCREMENTAL,
				"__Lang=" + Locale.getDefault().getLanguage());
		return OSVersion;
	}

	@Override
	public String GetUeid()
	{
		return OsObjects.factory().deviceId();
	}

	@Override
	public String GetHomeCarrier()
	{
		// Starts as an empty string, so a missing cell commands object yields "" rather than null.
		String homeCarrierName = "";
		CellCommands cellCmds = OsObjects.factory().cellCmds();
		if (cellCmds != null)
		{
			homeCarrierName = cellCmds.getSimOperatorName();
		}
		return homeCarrierName;
	}

	@Override
	public String GetCarrierPlmn ()
	{
		// Same fallback as the home carrier: "" when the factory has no cell commands.
		String carrierPlmn = "";
		CellCommands cellCmds = OsObjects.factory().cellCmds();
		if (cellCmds != null)
		{
			carrierPlmn = cellCmds.getNetworkOperator();
		}
		return carrierPlmn;
	}

	// endregion

	public String GetApiLevel()
	{
		// SDK_INT is turned into its decimal string, e.g. API level 29 becomes "29".
		return Integer.toString(Build.VERSION.SDK_INT);
	}

	public String GetRelease()
	{
		return (Build.VERSION.RELEASE == null
				? UNKNOWN : Build.VERSION.RELEASE);
	}
	
	@Override
	public boolean SupportsEapSim() {
		WiFiCommands wifiCommands = OsObjects.factory().wifiCmds();
		// The answer comes straight from the WiFi commands' checkEapSimSupport.
		return wifiCommands.checkEapSimSupport();
	}

	@Override
	public boolean SprintCmInstalled() {
		// Read from the SingleServiceContext singleton rather than queried from the OS.
		return SingleServiceContext.getInstance().getSprintCmInstalled();
	}
}
