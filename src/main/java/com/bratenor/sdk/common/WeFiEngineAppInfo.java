/*
 * Holds identity and configuration data for an installed app and passes it between processes as a
 * Parcelable. The eleven-argument constructor takes identity fields and fixes defaults for the
 * rest, and setters change most settings afterwards. The private Parcel constructor, reached
 * through CREATOR, refills the fields via the superclass's readFromParcel. Equality and hashing
 * rest on the package name alone, and compServerID matches a host name against the stored server
 * id.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;

public class WeFiEngineAppInfo extends WeFiParcelable implements Parcelable
{
	private String m_packageName;
	private String m_versionName;
	private String m_cpVer;
	private int m_versionCode;
	private String m_serviceVersion;
	private long m_installDate;
	private String m_serviceActionName;
	private WeFiAppMasterType m_masterType;
	private String m_filter;
	private boolean m_uxtEnable;
	private ProvisionClientMode m_clientMode;
	private int m_buildPriority;
	private String m_installationTag;
	private boolean m_connectionManager;
	private String m_serverId;
	private boolean m_measurer;
	private boolean m_fwByLocation;
	private boolean m_fwByProvider;
	private String m_connectivitySrvrUrl;
	private String m_domainId;
	private boolean m_fullMeasurements;

	public static final Parcelable.Creator<WeFiEngineAppInfo> CREATOR = new Parcelable.Creator<WeFiEngineAppInfo>()
	{
		public WeFiEngineAppInfo createFromParcel(Parcel in)
		{
			return new WeFiEngineAppInfo(in);
		}

		public WeFiEngineAppInfo[] newArray(int size)
		{
			return new WeFiEngineAppInfo[size];
		}
	};

	// constructor to read using the "Parcelable" Reader interface
	private WeFiEngineAppInfo(Parcel in)
	{
		// This is CREATOR's only path to an instance, and its field values come entirely from the
		// superclass's readFromParcel.
		readFromParcel(in);
	}

	/**
	 * Leaves every field at its Java default, so the package name and server id stay null until
	 * set. hashCode and compServerID need them set first.
	 */
	public WeFiEngineAppInfo()
	{
	}

	public WeFiEngineAppInfo(
			String packageName,
			int versionCode,
			String versionName,
			String serviceVersion,
			long installDate,
			String serviceActionName,
			WeFiAppMasterType masterType,
			String filter, boolean fwPerLocation,
			boolean fwPerProvider,
			String conSrvr)
	{
		m_packageName = packageName;
		m_versionCode = versionCode;
		m_versionName = versionName;
		m_serviceVersion = serviceVersion;
		m_installDate = installDate;
		m_serviceActionName = serviceActionName;
		m_masterType = masterType;
		m_filter = filter;
		// Fields not passed in start from fixed defaults: UXT on, client mode DONT_CARE, build
		// priority -1, not a connection manager, server id "NONE" and measurer on. Installation
		// tag, CP version and domain id stay null, and full measurements stays false.
		m_uxtEnable = true;
		m_clientMode = ProvisionClientMode.DONT_CARE;
		m_buildPriority = -1;
		m_connectionManager = false;
		m_serverId = "NONE";
		m_measurer = true;
		m_fwByLocation = fwPerLocation;
		m_fwByProvider = fwPerProvider;
		m_connectivitySrvrUrl = conSrvr;
	}

	public String getPackageName()
	{
		return m_packageName;
	}

	public void setPackageName(String pkgName)
	{
		m_packageName = pkgName;
	}

	public String getVersionName()
	{
		return m_versionName;
	}

	public int getVersionCode()
	{
		return m_versionCode;
	}

	public String getServiceVersion()
	{
		return m_serviceVersion;
	}

	public long getInstallDate()
	{
		return m_installDate;
	}

	public String getServiceActionName()
	{
		return m_serviceActionName;
	}

	public WeFiAppMasterType getMasterType()
	{
		return m_masterType;
	}

	public String getFilter()
	{
		return m_filter;
	}

	public boolean isUxtEnable()
	{
		return m_uxtEnable;
	}

	public void setUxtEnable(boolean uxtEnable)
	{
		this.m_uxtEnable = uxtEnable;
	}

	public ProvisionClientMode getClientMode()
	{
		return m_clientMode;
	}

	public void setClientMode(ProvisionClientMode clientMode)
	{
		this.m_clientMode = clientMode;
	}

	public int getBuildPriority()
	{
		return m_buildPriority;
	}

	public void setBuildPriority(int buildPriority)
	{
		this.m_buildPriority = buildPriority;
	}

	public String getInstallationTag()
	{
		return m_installationTag;
	}

	public void setInstallationTag(String tag)
	{
		this.m_installationTag = tag;
	}

	public boolean isConnectionManager()
	{
		return m_connectionManager;
	}

	public void setConnectionManager(boolean connectionManager)
	{
		this.m_connectionManager = connectionManager;
	}

	public String getServerId()
	{
		return m_serverId;
	}

	public void setServerId(String serverId)
	{
		this.m_serverId = serverId;
	}

	// Case-insensitive comparison with the configured server id
	public boolean compServerID(String hostName)
	{

		// Both sides are lowercased with Locale.US, so the result does not shift with the device
		// locale; for example "Srv.Example" matches "srv.example". A null hostName throws
		// NullPointerException, as does a null stored server id.
		String fixedHostName = hostName.toLowerCase(Locale.US);
		String hostNameInConfigFixed = m_serverId.toLowerCase(Locale.US);

		return (TextUtils.equals(fixedHostName, hostNameInConfigFixed));
	}

	public boolean isMeasurer()
	{
		return m_measurer;
	}

	public void setMeasurer(boolean measurer)
	{
		this.m_measurer = measurer;
	}

	public String getCpVer()
	{
		return m_cpVer;
	}

	public void setCpVer(String cpVer)
	{
		m_cpVer = cpVer;
	}

	public boolean getFwByLocation()
	{
		return m_fwByLocation;
	}

	public void setFwByLocation(boolean fwByLocation)
	{
		this.m_fwByLocation = fwByLocation;
	}

	public boolean getFwByProvider()
	{
		return m_fwByProvider;
	}

	public void setFwByProvider(boolean fwByProvider)
	{
		this.m_fwByProvider = fwByProvider;
	}

	public String getConnectivitySrvrUrl()
	{
		return m_connectivitySrvrUrl;
	}

	public void setConnectivitySrvrUrl(String connServer)
	{
		m_connectivitySrvrUrl = connServer;
	}

	public String getDomainId()
	{
		return m_domainId;
	}

	public void setDomainId(String domainId)
	{
		m_domainId = domainId;
	}

	public boolean isFullMeasurements()
	{
		return m_fullMeasurements;
	}

	public void setFullMeasurements(boolean fullMeasurements)
	{
		this.m_fullMeasurements = fullMeasurements;
	}

	@Override
	public boolean equals(Object o)
	{
		boolean res = false;
		if (o != null && o instanceof WeFiEngineAppInfo)
		{
			WeFiEngineAppInfo other = (WeFiEngineAppInfo) o;
			// Only the package name is compared, so two infos differing in any other field are
			// equal. The other object's package name must be non-null.
			res = other.m_packageName.equals(m_packageName);
		}
		return res;
	}

	@Override
	public int hashCode()
	{
		// Hashes the package name alone to stay consistent with equals, and throws
		// NullPointerException while that name is unset.
		return this.m_packageName.hashCode();
	}

	@Override
	public String toString()
	{
		// Emits every field as comma-separated key:value pairs, and null fields print as "null".
		// The order differs from the field declarations, with domainId placed right after
		// serverId.
		StringBuilder str = new StringBuilder();
		str.
				append("pckName:").append(m_packageName).
				append(",verName:").append(m_versionName).
				append(",cpVer:").append(m_cpVer).
				append(",verCode:").append(m_versionCode).
				append(",serviceVer:").append(m_serviceVersion).
				append(",insDate:").append(m_installDate).
				append(",actName:").append(m_serviceActionName).
				append(",mas:").append(m_masterType).
				append(",filter:").append(m_filter).
				append(",uxtEna:").append(m_uxtEnable).
				append(",mode:").append(m_clientMode).
				append(",pri:").append(m_buildPriority).
				append(",tag:").append(m_installationTag).
				append(",CM:").append(m_connectionManager).
				append(",serverId:").append(m_serverId).
				append(",domainId:").append(m_domainId).
				append(",measurer:").append(m_measurer).
				append(",fwByLocation:").append(m_fwByLocation).
				append(",fwByProvider:").append(m_fwByProvider).
				append(",conSrvr:").append(m_connectivitySrvrUrl).
				append(",fullMeas:").append(m_fullMeasurements);
		return str.toString();
	}
}
