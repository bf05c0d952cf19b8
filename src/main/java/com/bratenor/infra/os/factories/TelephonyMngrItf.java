package com.bratenor.infra.os.factories;

import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;

import com.bratenor.sdk.common.WeFiCellIdentityLte;

import java.util.List;

/**
 * The telephony manager of the device, as the engine uses it.
 */
public interface TelephonyMngrItf
{
	int getDataActivity();
	int getDataState();
	int getNetworkType();
	int getPhoneType();
	CellLocation getCellLocation();
	String getDeviceId();
	String getDeviceSoftwareVersion();
	String getLine1Number();
	List<NeighboringCellInfo> getNeighboringCellInfo();
	String getNetworkCountryIso();
	String getNetworkOperator();
	String getNetworkOperatorName();
	String getSimCountryIso();
	String getSimOperator();
	String getSimOperatorName();
	String getSimSerialNumber();
	int getSimState();
	String getSubscriberId();
	String getVoiceMailAlphaTag();
	String getVoiceMailNumber();
	boolean isNetworkRoaming();
	void listen(PhoneStateListener listener, int events);
	WeFiCellIdentityLte getLteCellIdentity();
}
