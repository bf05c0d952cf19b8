package com.bratenor.sdk.common;

import android.os.Parcelable;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

/**
 * Read-only view of cell info that can be parcelled; setQuality and shallowCloneInto are the only
 * mutators it exposes.
 */
public interface WeFiCellInfoGetter extends Parcelable
{
	/**
	 * @return RSSI (Received Signal Strength Info) in dBm
	 */
	public int getRssi();

	/**
	 * @return Bit error rate of the signal.
	 */
	public int getBer();

	/**
	 * @return Ec/Io of the signal.
	 */
	public int getEcio();

	/**
	 * @return Current network operator id.
	 */
	public int getCurrentNetworkOperatorId();

	/**
	 * @return Current network operator name.
	 */
	public String getCurrentNetworkOperatorName();

	/**
	 * @return Home network operator id.
	 */
	public int getHomeNetworkOperatorId();

	/**
	 * @return Home network operator name.
	 */
	public String getHomeNetworkOperatorName();

	/**
	 * @return The current data connection activity (traffic direction).
	 */
	public WeFiCellDataActivity getCellDataActivity();

	/**
	 * @return The current data connection state.
	 */
	public WeFiCellDataState getCellDataState();

	/**
	 * @return Unique device ID, for example, the IMEI for GSM and the MEID or ESN for CDMA phones.
	 */
	public String getDeviceId();

	/// getDeviceSoftwareVersion. Current version of the software on the device.
	/**
	 * @return The software version, null if not available
	 */
	public String getDeviceSoftwareVersion();

	/**
	 * @return Phone number string for line 1, for example, the MSISDN for a GSM phone. Return null if it is unavailable.
	 */
	public String getLine1Number();

	/**
	 * @return ISO country code for the network operator. Returns null if it is unavailable.
	 */
	public String getNetworkCountryIso();

	/**
	 * @return ISO code for the SIM provider's country code. Returns null if it is unavailable.
	 */
	public String getSimCountryIso();

	/**
	 * @return Device SIM Serial number. The Integrated Circuit Card Identifier (ICCID) for GSM is the Serial number, returns null if not available.
	 */
	public String getSimSerialNumber();

	/**
	 * @return Current state of SIM card of phone
	 */
	public WeFiCellSimState getSimState();

	/**
	 * @return Current VoiceMail Alpha Tag of Sim card.
	 */
	public String getVoiceMailAlphaTag();

	/**
	 * @return Current VoiceMail number of Sim Card
	 */
	public String getVoiceMailNumber();

	/**
	 * @return GSM Cell identity.
	 * @brief Get the class telephony.gsm.GsmCellLocation.
	 */
	public GsmCellLocation getGsmCellIdentity();

	/**
	 * @return CDMA Cell identity.
	 * @brief Get the class telephony.cdma.CdmaCellLocation.
	 */
	public CdmaCellLocation getCdmaCellIdentity();

	/**
	 * @return Current Access Point Name in use
	 */
	public String getApn();

	/**
	 * @return ServiceState of the cell
	 */
	public WeFiCellServiceState getCellServiceState();

	/**
	 * @return flag indicating if current cell is capable to provide cell wan connectivity
	 */
	public boolean isDataAvailable();

	/**
	 * @return Unique subscriber ID, for example, the IMSI for a GSM phone.
	 */
	public String getSubscriberId();

	/**
	 * @return Current phone type (Gsm, Cdma, Sip).
	 */
	public WeFiCellPhoneType getCellPhoneType();


	/**
	 * @param quality
	 *  Cell Quality last measured.
	 */
	public void setQuality(int quality);

	/**
	 * @return quality
	 */
	public int getQuality();

	/**
	 * @return the current cell network type
	 */
	public WeANDSFCellType getCellType();

	/**
	 * @return Current cellular roaming mode,
	 */
	public WeFiCellRoamingType getCellRoamingType();


	/// shallowCloneInto. Shallow copy of members that are primitive types or String
	/**
	 * @param inst WeFiCellInfo, instance to clone.
	 * @throws Exception
	 */
    public void shallowCloneInto (WeFiCellInfo inst) throws Exception;

}
