/*
 * Holds a snapshot of telephony state for the current cell: the base class keeps signal, location,
 * type and operator values, and this class adds data-connection, SIM, device, voicemail, APN,
 * service, roaming and quality values. Callers fill it through plain setters, most of which store
 * the argument as is, and read it through the WeFiCellInfoGetter methods. shallowCloneInto copies
 * a whole snapshot into another instance, first the base-class part and then every field declared
 * here. toString flattens all of it into one log line.
 */
package com.bratenor.sdk.common;

import android.os.Parcelable;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.bratenor.base.BaseUtil;

public class WeFiCellInfo extends WeANDSFCellInfo implements WeFiCellInfoGetter, Parcelable
{
	/**
	 * Each field declared here must also be copied in shallowCloneInto, or clones lose its value.
	 */
	private WeFiCellDataActivity m_dataActivity;
	private WeFiCellDataState m_dataState;
	private String m_deviceId;
	private String m_line1Number;
	private String m_networkCountryIso;
	private String m_simCountryIso;
	private String m_simSerialNumber;
	private WeFiCellSimState m_simState;
	private String m_subscriberId;
	private String m_deviceSoftwareVersion;
	private WeFiCellPhoneType m_phoneType;
	private WeFiCellRoamingType m_roaming;
	private String m_voiceMailAlphaTag;
	private String m_voiceMailNumber;
	private String m_apn;
	private WeFiCellServiceState m_serviceState;
	/**
	 * Stored exactly as given by setQuality, with no range check; 0 until set.
	 */
	private int m_quality;
	private boolean m_isDataAvailable;


	/**
	 * Leaves every field at its Java default: null references, quality 0 and data availability
	 * false.
	 */
	public WeFiCellInfo()
	{
	}

	public WeFiCellInfo(WeANDSFCellInfo weANDSFCellInfo)
	{
		// The source copies its own state into this new instance through its shallowCloneInto;
		// fields this class declares keep their defaults unless that call sets them.
		weANDSFCellInfo.shallowCloneInto(this);
		// Set after the copy, so an instance built this way reports data as available whatever the
		// copy left, unlike the no-argument constructor, which leaves it false.
		this.m_isDataAvailable = true;
	}

	@Override
	public void setQuality(int quality)
	{
		this.m_quality = quality;
	}

	@Override
	public int getQuality()
	{
		return this.m_quality;
	}


	public void setCellDataActivity(WeFiCellDataActivity dataActivity)
	{
		this.m_dataActivity = dataActivity;
	}

	/**
	 * @return m_dataActivity
	 */
	public WeFiCellDataActivity getCellDataActivity()
	{
		return this.m_dataActivity;
	}

	public void setCellDataState(WeFiCellDataState dataState)
	{
		this.m_dataState = dataState;
	}

	/**
	 * @return dataState
	 */
	public WeFiCellDataState getCellDataState()
	{
		return this.m_dataState;
	}

	/**
	 * @return deviceId
	 */
	public String getDeviceId()
	{
		return this.m_deviceId;
	}


	public void setDeviceId(String deviceId)
	{
		this.m_deviceId = deviceId;
	}

	/**
	 * @return deviceSoftwareVersion
	 */
	public String getDeviceSoftwareVersion()
	{
		return m_deviceSoftwareVersion;
	}

	public void setDeviceSoftwareVersion(String softVer)
	{
		m_deviceSoftwareVersion = softVer;
	}

	/**
	 * @return line1Number
	 */
	public String getLine1Number()
	{
		return this.m_line1Number;
	}

	public void setLine1Number(String line1Number)
	{
		this.m_line1Number = line1Number;
	}

	/**
	 * @return networkCountryIso
	 */
	public String getNetworkCountryIso()
	{
		return this.m_networkCountryIso;
	}

	public void setNetworkCountryIso(String networkCountryIso)
	{
		this.m_networkCountryIso = networkCountryIso;
	}

	/**
	 * @return simCountryIso
	 */
	public String getSimCountryIso()
	{
		return this.m_simCountryIso;
	}

	public void setSimCountryIso(String simCountryIso)
	{
		this.m_simCountryIso = simCountryIso;
	}

	/**
	 * @return simSerialNumber
	 */
	public String getSimSerialNumber()
	{
		return this.m_simSerialNumber;
	}

	public void setSimSerialNumber(String deviceId)
	{
		this.m_simSerialNumber = deviceId;
	}

	/**
	 * @return simState
	 */
	public WeFiCellSimState getSimState()
	{
		return this.m_simState;
	}

	public void setSimState(WeFiCellSimState simState)
	{
		this.m_simState = simState;
	}

	/**
	 * @return voiceMailAlphaTag
	 */
	public String getVoiceMailAlphaTag()
	{
		return this.m_voiceMailAlphaTag;
	}

	public void setVoiceMailAlphaTag(String voiceMailAlphaTag)
	{
		this.m_voiceMailAlphaTag = voiceMailAlphaTag;
	}

	/**
	 * @return voiceMailNumber
	 */
	public String getVoiceMailNumber()
	{
		return this.m_voiceMailNumber;
	}


	public void setVoiceMailNumber(String voiceMailNumber)
	{
		this.m_voiceMailNumber = voiceMailNumber;
	}

	/**
	 * @return apn
	 */
	public String getApn()
	{
		return m_apn;
	}

	public void setApn(String apn)
	{
		this.m_apn = apn;
	}

	public void setCellServiceState(WeFiCellServiceState serviceState)
	{
		m_serviceState = serviceState;
	}

	/**
	 * @return serviceState
	 */
	public WeFiCellServiceState getCellServiceState()
	{
		return m_serviceState;
	}

	/**
	 * @return flag indicating if current cell is capable to provide cell wan connectivity
	 */
	public boolean isDataAvailable()
	{
		return m_isDataAvailable;
	}

	public void setIsDataAvailable(boolean isAvailable)
	{
		m_isDataAvailable = isAvailable;
	}

	/**
	 * @return subscriberId
	 */
	public String getSubscriberId()
	{
		return m_subscriberId;
	}

	/**
	 * @param subscriberId
	 * @note subscriberId differs from simId
	 */
	public void setSubscriberId(String subscriberId)
	{
		m_subscriberId = subscriberId;
	}

	public void setCellPhoneType(WeFiCellPhoneType phoneType)
	{
		m_phoneType = phoneType;
	}

	/**
	 * @return cellPhoneType
	 */
	public WeFiCellPhoneType getCellPhoneType()
	{
		return m_phoneType;
	}

	public void setCellRoamingType(WeFiCellRoamingType roamingType)
	{
		m_roaming = roamingType;
	}

	/**
	 * @return roamingType
	 */
	public WeFiCellRoamingType getCellRoamingType()
	{
		return m_roaming;
	}

	/**
	 * Updates the RSSI only when it actually changed, logging the change.
	 *
	 * @param rssi
	 */
	public void setRssi(int rssi)
	{
		// Writes and logs only on a real change: with m_rssi at -70, setRssi(-70) does nothing,
		// while setRssi(-75) logs old -70 and new -75, then stores -75.
		if (m_rssi != rssi)
		{
			LOG.d("WeFiCellInfo - Rssi changed: oldRssi=", String.valueOf(m_rssi), ", newRssi=", String.valueOf(rssi));
			m_rssi = rssi;
		}
	}

	/**
	 * Unlike setRssi, BER and Ec/Io are stored without comparison or logging.
	 */
	public void setBer(int ber)
	{
		m_ber = ber;
	}

	public void setEcio(int ecio)
	{
		m_ecio = ecio;
	}

	public void setCellLocation(CellLocation cellLocation)
	{
		// The casts select the overloads for the concrete location types; a call with the
		// CellLocation static type would resolve back to this method and recurse. The two classes
		// are separate subclasses, so at most one branch runs, and null or any other subtype
		// leaves the location unchanged.
		if (cellLocation instanceof CdmaCellLocation)
		{
			setCellLocation((CdmaCellLocation)cellLocation);
		}

		if (cellLocation instanceof GsmCellLocation)
		{
			setCellLocation((GsmCellLocation)cellLocation);
		}
	}


	public void setCellType(WeANDSFCellType type)
	{
		m_type = type;
	}


	/**
	 * These operator setters write base-class fields directly, with no change check.
	 */
	public void setCurrentNetworkOperatorName(String currentOperatorName)
	{
		m_currentNetworkOperatorName = currentOperatorName;
	}

	public void setCurrentNetworkOperatorId(String currentOperatorName)
	{
		m_currentNetworkOperatorId = currentOperatorName;
	}

	public void setHomeNetworkOperatorName(String homeOperatorName)
	{
		m_homeNetworkOperatorName = homeOperatorName;
	}

	public void setHomeNetworkOperatorId(String homeOperatorId)
	{
		m_homeNetworkOperatorId = homeOperatorId;
	}

	/**
	 * @param inst WeFiCellInfo, instance to clone.
	 */
	public void shallowCloneInto(WeFiCellInfo inst)
	{
		// Base-class fields go first, then each field declared here; references are shared, not
		// duplicated, and the stored types are enums and Strings, which are immutable.
		super.shallowCloneInto(inst);
		inst.m_quality = this.m_quality;
		inst.m_dataActivity = this.m_dataActivity;
		inst.m_dataState = this.m_dataState;
		inst.m_deviceId = this.m_deviceId;
		inst.m_deviceSoftwareVersion = this.m_deviceSoftwareVersion;
		inst.m_line1Number = this.m_line1Number;
		inst.m_networkCountryIso = this.m_networkCountryIso;
		inst.m_simCountryIso = this.m_simCountryIso;
		inst.m_simSerialNumber = this.m_simSerialNumber;
		inst.m_simState = this.m_simState;
		inst.m_voiceMailAlphaTag = this.m_voiceMailAlphaTag;
		inst.m_voiceMailNumber = this.m_voiceMailNumber;
		inst.m_serviceState = this.m_serviceState;
		inst.m_apn = this.m_apn;
		inst.m_isDataAvailable = this.m_isDataAvailable;
		inst.m_subscriberId = this.m_subscriberId;
		inst.m_phoneType = this.m_phoneType;
		inst.m_roaming = this.m_roaming;
	}

	public String toString()
	{
		// Groups related values: the RSSI follows the quality in parentheses, net[...] pairs the
		// network country ISO with the current operator id and name, and sim[...] pairs the SIM
		// country ISO with the home operator id and name, the serial and the SIM state; how null
		// values appear depends on BaseUtil.buildStr.
		String retVal = BaseUtil.buildStr("q=", m_quality,
			"(", getRssi(), ")",

			",CdmaCellLocation=", getCdmaCellIdentity(),
			",GsmCellLocation=", getGsmCellIdentity(),
			",sbscrbr=", m_subscriberId,
			",Avl=", m_isDataAvailable,
			",rmng=", m_roaming,
			",apn=", m_apn,
			",data[", m_dataActivity, ":", m_dataState, "]",
			",[", m_phoneType, ":", getCellType(), "]",
			"(", m_serviceState, ")",
			",net[", m_networkCountryIso, " ", m_currentNetworkOperatorId, ":", m_currentNetworkOperatorName, "]",
			",sim[", m_simCountryIso, " ", m_homeNetworkOperatorId, ":", m_homeNetworkOperatorName, " ", m_simSerialNumber, " ", m_simState, "]",
			",dvc[id=", m_deviceId, " SVer=", m_deviceSoftwareVersion, "]",
			",l1=", m_line1Number,
			",voiceMl[", m_voiceMailAlphaTag, ":", m_voiceMailNumber, "]");
		return retVal;
	}
}
