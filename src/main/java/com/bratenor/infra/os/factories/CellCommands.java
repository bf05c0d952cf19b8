/*
 * Declares the cell queries that CellCmdsImpl implements over the telephony and connectivity
 * managers. Methods taking defaultState return it when the raw code has no matching enum or the
 * query fails. In the implementation, string getters give "" on failure, and getCellLocation and
 * getLteCellIdentity give null.
 */
package com.bratenor.infra.os.factories;

import android.net.NetworkInfo;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;

import com.bratenor.sdk.common.WeANDSFCellType;
import com.bratenor.sdk.common.WeFiCellDataActivity;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellIdentityLte;
import com.bratenor.sdk.common.WeFiCellPhoneType;
import com.bratenor.sdk.common.WeFiCellRoamingType;
import com.bratenor.sdk.common.WeFiCellSimState;

import java.util.List;

public interface CellCommands {

	WeFiCellDataState getCellDataState(WeFiCellDataState defaultState);
	WeANDSFCellType getCellType(WeANDSFCellType defaultState);
	WeFiCellDataActivity getCellDataActivity(WeFiCellDataActivity defaultState);
	WeFiCellPhoneType getPhoneType(WeFiCellPhoneType defaultState);
	String getDeviceId();
	String getDeviceSoftwareVersion();
	String getLine1Number();
	List <NeighboringCellInfo> getNeighboringCellInfo(); 
	String getNetworkCountryIso();
	String getNetworkOperator();
	String getNetworkOperatorName();
	String getSimCountryIso();
	String getSimOperator();
	String getSimOperatorName();
	String getSimSerialNumber();
	WeFiCellSimState getSimState(WeFiCellSimState defaultState);
	String getSubscriberId();
	String getVoiceMailAlphaTag();
	String getVoiceMailNumber();
	CellLocation getCellLocation();
	void listen(PhoneStateListener receiver, int listenStates); 
	/**
	 * In CellCmdsImpl, true needs mobile NetworkInfo that is available or connecting, a cached APN
	 * type other than "mms", and mobile data enabled.
	 */
	boolean isDataAvailable();
	/**
	 * Get default APN.
	 * @return default APN for WeFi supported technologies. Null if not exist 
	 * or can't query.
	 */
	String getAPN();
	/**
	 * Returns ROAMING_INTERNATIONAL when the roaming flag is set; otherwise HOME_NETWORK,
	 * ROAMING_NATIONAL or UNKNOWN from the operator or SID comparison.
	 */
	WeFiCellRoamingType  getRoamingState(String defaultHomeCarrierName);
	
	NetworkInfo getActiveNetworkInfo ();
	
	
	WeFiCellIdentityLte getLteCellIdentity();
}
