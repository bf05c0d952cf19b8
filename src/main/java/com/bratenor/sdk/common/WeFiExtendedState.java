/*
 * Holds a snapshot of the engine's extended connectivity state on top of WeFiBasicState: visible
 * access points, server and internet status, per-interface traffic, WiFi and WiMax availability,
 * location providers and a set of device, policy and install flags. Each instance made by the
 * public constructor takes the next value of a class-wide counter as its id, and toString reports
 * that id first. Most setters store the given reference as is, but the WiFi availability and WiMax
 * info setters write into objects the instance owns. shallowClone builds a new instance field by
 * field, and CREATOR rebuilds one from a Parcel through readFromParcel.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.bratenor.base.BaseLogger;
import com.bratenor.base.BaseUtil;
import com.bratenor.base.LogChannel;

public class WeFiExtendedState extends WeFiBasicState implements Parcelable
{
	protected static final LogChannel LOG = BaseLogger.getLogger();

	/**
	 * Class-wide counter shared by all instances; increaseID pre-increments it, so the first id
	 * handed out is 1.
	 */
	private static int m_id = 0;
	/**
	 * Id of this snapshot, taken from m_id on construction and copied unchanged by shallowClone.
	 */
	private int m_currID;

	private WeFiServerState m_serverState;
	private WeANDSFInternetStatus m_inetRes = WeANDSFInternetStatus.WF_INTERNET_UNKNOWN;
	/**
	 * Indexed by the int value of a WeFiDataConnectionType, as getLastMeasuredInterfaceTraffic
	 * reads it.
	 */
	private TrafficMeasurement[] m_interfacesTraffic;
	private WeFiAPInfo[] m_visibleAPList;
	/**
	 * Holds the value exposed through setWeFiDeviceId and getWeFiDeviceId.
	 */
	private long m_cnc;
	private String m_subscriberId;
	/**
	 * Created once here, and the setters below write into this object instead of replacing it, so
	 * a reference returned by getWiFiAvailability sees later updates.
	 */
	private WeFiWiFiAvailability m_wiFiAvailability = new WeFiWiFiAvailability();
	private boolean m_stayingOnCell;

	/**
	 * Same ownership as m_wiFiAvailability: setWiMaxInfo writes into this object rather than
	 * replacing it.
	 */
	private WeFiWimaxInfo m_WiMaxInfo = new WeFiWimaxInfo();
	private int m_policyId;
	private int m_realmListSize;
	private long m_lastSuspendTime;
	private String m_locationProviders;
	private String m_serverId;
	
	
	private boolean m_homeAffinityDefined;
	private String m_engineContextString;
	private ApplicationTraffic[] m_applicationTraffic;
	private boolean m_ugmSuccess;
	private String m_installationTag;
	private WeFiOpaNotifData m_opaNotif;
	private boolean m_sprintCmInstalled;
	private boolean m_otherManagerInstalled;
	private boolean m_userApprovalForAcceptTerms;
	private String m_batteryOptimizationStatus;
	private String m_currentMode;
	private String m_ueid;
	private long m_uxtTimestamp;

	public WeFiExtendedState()
	{
		increaseID();

	}

	/**
	 * Pre-increments the shared counter and takes the result. For example, with m_id at 4 this
	 * instance gets 5 and m_id becomes 5; calling it again gives an existing instance a fresh id.
	 */
	public void increaseID()
	{
		m_currID = ++m_id;
	}

	public TrafficMeasurement getLastMeasuredInterfaceTraffic(WeFiDataConnectionType interfaceType)
	{
		// Returns null when no measurements were set. Otherwise it returns the slot at the type's
		// value, which may itself be null, and a value outside the array's bounds throws
		// ArrayIndexOutOfBoundsException.
		return m_interfacesTraffic == null ? null : m_interfacesTraffic[interfaceType.getValue()];
	}

	public void setInterfacesTraffic(TrafficMeasurement[] interfacesTraffic)
	{
		this.m_interfacesTraffic = interfacesTraffic;
	}

	public WeFiAPInfo[] getVisibleAPList()
	{
		return m_visibleAPList;
	}

	public void setVisibleAPList(WeFiAPInfo[] visibleAPList)
	{
		this.m_visibleAPList = visibleAPList;
	}

	public WeFiServerState getServerState()
	{
		return m_serverState;
	}

	public void setServerState(WeFiServerState serverState)
	{
		this.m_serverState = serverState;
	}

	public boolean getStayingOnCell()
	{
		return m_stayingOnCell;
	}

	public void setStayingOnCell(boolean stayingOnCell)
	{
		this.m_stayingOnCell = stayingOnCell;
	}

	public WeANDSFInternetStatus getInetRes()
	{
		return m_inetRes;
	}

	public void setInetRes(WeANDSFInternetStatus inetRes)
	{
		this.m_inetRes = inetRes;
	}

	public void setWeFiDeviceId(long cnc)
	{
		m_cnc = cnc;
	}

	public long getWeFiDeviceId()
	{
		return m_cnc;
	}

	public void setSubscriberId(String subscriberId)
	{
		m_subscriberId = subscriberId;
	}

	public String getSubscriberId()
	{
		return m_subscriberId;
	}

	public WeFiWiFiAvailability getWiFiAvailability()
	{
		return m_wiFiAvailability;
	}

	public void setWiFiAvailability(WeFiWiFiAvailabilities wiFiAvailability, WeFiAPInfo recommendedAP)
	{
		// Updates the owned availability object in place, so holders of getWiFiAvailability's
		// result see both new values.
		m_wiFiAvailability.setMostImportant(wiFiAvailability);
		m_wiFiAvailability.setRecAccessPnt(recommendedAP);
	}

	public void setWiFiAvailability(WeFiWiFiAvailability wifiAvailability)
	{
		// A null argument leaves the current availability untouched. Otherwise the argument is
		// asked to shallowCloneInto the owned object, so this field keeps its reference.
		if (wifiAvailability != null)
			wifiAvailability.shallowCloneInto(m_wiFiAvailability);
	}

	@Override
	public String toString()
	{
		// Reports the literal "null" when no AP list is set, else only its length, e.g.
		// "LstLngth=4" for four APs, never the entries.
		String size = "null";
		if (m_visibleAPList != null)
			size = String.valueOf(m_visibleAPList.length);

		String result = BaseUtil.buildStr("currId=", m_currID, ",", super.toString(), ",LstLngth=", size, ",SrvrState=", m_serverState,
				",inetRes=", m_inetRes.name(), ",WiFiAvailability=", m_wiFiAvailability, ",WeFiWimaxInfo=", m_WiMaxInfo,
				",locProv=", m_locationProviders, ",measure=", m_interfacesTraffic);
		return result;
	}

	/**
	 * Used only by CREATOR. It fills fields through readFromParcel and does not call increaseID,
	 * so the shared counter is not advanced.
	 */
	private WeFiExtendedState(Parcel in)
	{
		readFromParcel(in);
	}

	public static final Parcelable.Creator<WeFiExtendedState> CREATOR;
	/**
	 * Builds CREATOR inside a try, so a Throwable during creation is logged instead of failing
	 * class initialisation; in that case CREATOR is left null.
	 */
	static
	{
		Parcelable.Creator<WeFiExtendedState> tmpCrt = null;
		try
		{
			tmpCrt = new Parcelable.Creator<WeFiExtendedState>()
			{
				@Override
				public WeFiExtendedState createFromParcel(Parcel in)
				{
					return new WeFiExtendedState(in);
				}

				@Override
				public WeFiExtendedState[] newArray(int size)
				{
					return new WeFiExtendedState[size];
				}
			};
		} catch (Throwable e)
		{
			LOG.e(Log.getStackTraceString(e));
		}
		CREATOR = tmpCrt;
	}

	public WeFiExtendedState shallowClone()
	{
		// The public constructor advances the shared counter even though the id is overwritten
		// below. For example, cloning an instance with id 3 while m_id is 7 moves m_id to 8, yet
		// the clone reports 3.
		WeFiExtendedState cloned = new WeFiExtendedState();

		// basic state
		cloned.setWiFiState(this.getWiFiState());
		cloned.setActiveAP(this.getActiveAP());
		cloned.setPrevActiveAP(this.getPrevActiveAP());
		cloned.setActiveCell(this.getActiveCell());
		cloned.setWeFiLocation(this.getWeFiLocation());
		cloned.setConnectionMode(this.getConnectionMode());
		cloned.setBandwidth(this.getBandwidth());
		cloned.setUserId(this.getUserId());
		cloned.setAirplaneMode(this.getAirplaneMode());
		cloned.setSceenIsOn(this.getSceenIsOn());
		cloned.setConnectEndReason(this.getConnectEndReason());
		cloned.setBatteryInfo(this.getBatteryInfo());

		// extended
		cloned.m_currID = this.m_currID;
		// Arrays and other object fields are passed by reference, so the clone and the source
		// share the AP list, the traffic arrays and the other referenced objects.
		cloned.setVisibleAPList(this.getVisibleAPList());
		cloned.setServerState(this.getServerState());
		cloned.setWeFiDeviceId(this.getWeFiDeviceId());
		cloned.setSubscriberId(this.getSubscriberId());
		cloned.setInterfacesTraffic(this.m_interfacesTraffic);
		cloned.setStayingOnCell(this.getStayingOnCell());
		cloned.setInetRes(this.getInetRes());
		// Availability and WiMax info go through setters that write into the clone's own objects,
		// so later in-place changes to the source's objects do not reach the clone.
		cloned.setWiFiAvailability(this.getWiFiAvailability());
		cloned.setWiMaxInfo(this.getWiMaxInfo());
		cloned.setLocationProviders(this.getLocationProviders());
		cloned.setHomeAffinityDefined(this.isHomeAffinityDefined());
		cloned.setPolicyId(this.getPolicyId());
		cloned.setRealmListSize(this.getRealmListSize());
		cloned.setLastSuspendTime(this.getLastSuspendTime());
		cloned.setApplicationTraffic(this.getApplicationTraffic());
		cloned.setEngineContextData(this.getEngineContextData());
		cloned.setInstallationTag(this.getInstallationTag());
		cloned.setServerId(this.getServerId());
		cloned.setIsUgmSuccess(this.isUgmSuccess());
		cloned.setWeFiOpaNotif(this.m_opaNotif);
		cloned.setOtherManagerInstalled(this.m_otherManagerInstalled);
		cloned.setSprintCmInstalled(this.m_sprintCmInstalled);
		cloned.setUserApprovalForAcceptTerms(this.m_userApprovalForAcceptTerms);
		cloned.setBatteryOptimizationStatus(this.m_batteryOptimizationStatus);
		cloned.setCurrnetMode(this.m_currentMode);

		cloned.setUeid(this.m_ueid);

		cloned.setUxtTimestamp(this.m_uxtTimestamp);

		return cloned;
	}

	public void setWiMaxInfo(WeFiWimaxInfo wiMaxInfo)
	{
		// Null is ignored; otherwise the argument writes into the owned m_WiMaxInfo, whose
		// reference the setters never change.
		if (wiMaxInfo != null)
			wiMaxInfo.shallowCloneInto(m_WiMaxInfo);
	}

	public WeFiWimaxInfo getWiMaxInfo()
	{
		return m_WiMaxInfo;
	}

	public int getPolicyId()
	{
		return m_policyId;
	}

	public void setPolicyId(int policyId)
	{
		this.m_policyId = policyId;
	}

	public int getRealmListSize()
	{
		return m_realmListSize;
	}

	public void setRealmListSize(int realmListSize)
	{
		this.m_realmListSize = realmListSize;
	}

	public long getLastSuspendTime()
	{
		return m_lastSuspendTime;
	}

	public void setLastSuspendTime(long lastSuspendTime)
	{
		this.m_lastSuspendTime = lastSuspendTime;
	}

	public String getInstallationTag()
	{
		return m_installationTag;
	}

	public void setInstallationTag(String tag)
	{
		m_installationTag = tag;
	}

	public String getServerId()
	{
		return m_serverId;
	}

	public void setServerId(String serviceId)
	{
		m_serverId = serviceId;
	}

	public String getLocationProviders()
	{
		return m_locationProviders;
	}

	public void setLocationProviders(String locationProviers)
	{
		m_locationProviders = locationProviers;
	}

	public boolean isLocationProviderEnabled(WeFiLocationProvider provider)
	{
		boolean retVal = false;
		// Substring test on the whole stored string with no splitting; e.g. "gps,network" counts
		// as enabled for a provider whose getName() is "network". A null or empty string always
		// yields false.
		if ((!TextUtils.isEmpty(m_locationProviders)) && (m_locationProviders.contains(provider.getName())))
		{
			retVal = true;
		}

		// Logs every call at debug level, with the result and the full provider string.
		LOG.d("isLocationProviderEnabled returns ", retVal, ",m_locationProviders=", m_locationProviders, ",Provider=", provider);
		return retVal;
	}

	public boolean isHomeAffinityDefined()
	{
		return m_homeAffinityDefined;
	}

	public void setHomeAffinityDefined(boolean homeAffinityDefined)
	{
		m_homeAffinityDefined = homeAffinityDefined;
	}

	public void setEngineContextData(String engContext)
	{
		m_engineContextString = engContext;
	}

	public String getEngineContextData()
	{
		return m_engineContextString;
	}

	public void setApplicationTraffic(ApplicationTraffic[] appTraffic)
	{
		m_applicationTraffic = appTraffic;
	}

	public ApplicationTraffic[] getApplicationTraffic()
	{
		return m_applicationTraffic;
	}

	public void setIsUgmSuccess(boolean ugmSuccess)
	{
		m_ugmSuccess = ugmSuccess;
	}

	public boolean isUgmSuccess()
	{
		return m_ugmSuccess;
	}

	public void setWeFiOpaNotif(WeFiOpaNotifData opaNotif)
	{
		m_opaNotif = opaNotif;
	}

	public WeFiOpaNotifData getWeFiOpaNotif()
	{
		return m_opaNotif;
	}

	public void setSprintCmInstalled(boolean installed)
	{
		m_sprintCmInstalled = installed;
	}

	public boolean getSprintCmInstalled()
	{
		return m_sprintCmInstalled;
	}

	public void setOtherManagerInstalled(boolean installed)
	{
		m_otherManagerInstalled = installed;
	}

	public boolean getOtherManagerInstalled()
	{
		return m_otherManagerInstalled;
	}

	public boolean getUserApprovalForAcceptTerms()
	{
		return m_userApprovalForAcceptTerms;
	}

	public void setUserApprovalForAcceptTerms(boolean userApprovalForAcceptTerms)
	{
		m_userApprovalForAcceptTerms = userApprovalForAcceptTerms;
	}

	public String getBatteryOptimizationStatus()
	{
		return m_batteryOptimizationStatus;
	}

	public void setBatteryOptimizationStatus(String batteryOptimizationStatus)
	{
		m_batteryOptimizationStatus = batteryOptimizationStatus;
	}

	public String getCurrentMode()
	{
		return m_currentMode;
	}

	public void setCurrnetMode(String currentMode)
	{
		m_currentMode = currentMode;
	}

	public String getUeid()
	{
		return m_ueid;
	}

	public void setUeid(String ueid)
	{
		m_ueid = ueid;
	}

	public long getUxtTimestamp()
	{
		return m_uxtTimestamp;
	}

	public void setUxtTimestamp(long uxtTimestamp)
	{
		this.m_uxtTimestamp = uxtTimestamp;
	}

}
