/*
 * Passes telephony queries one to one to the system TelephonyManager. The only logic of its own is
 * the LTE cell identity lookup, which runs from API 17 upward, and a sim operator name setter that
 * does nothing.
 */
package com.bratenor.infra.os.factories;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.bratenor.sdk.common.WeFiCellIdentityLte;

import java.util.Iterator;
import java.util.List;

public class WeFiTelephonyMgr implements TelephonyMngrItf 
{
	private TelephonyManager m_tlMngr = null;
	public WeFiTelephonyMgr(Context ctx) 
	{
	m_tlMngr = (TelephonyManager) ctx
			.getSystemService(Context.TELEPHONY_SERVICE);
	}
	public int getDataActivity()
	{
		return m_tlMngr.getDataActivity();
	}
	public int getDataState()
	{
		return m_tlMngr.getDataState();
	} 
 	public int getNetworkType()
	{
	 return m_tlMngr.getNetworkType();
	}
	public int getPhoneType()
	{
	 return m_tlMngr.getPhoneType();
	}
	public int getCallState()
	{
	 return m_tlMngr.getCallState();
	}
	public CellLocation getCellLocation()
	{
	 return m_tlMngr.getCellLocation();
	}
	public String getDeviceId()
	{ 
	 return m_tlMngr.getDeviceId();
	}
	public String getDeviceSoftwareVersion()
	{
	 return m_tlMngr.getDeviceSoftwareVersion();
	}
	public String getLine1Number()
	{
	 return m_tlMngr.getLine1Number();
	}
	public List<NeighboringCellInfo> getNeighboringCellInfo ()
	{
	 return m_tlMngr.getNeighboringCellInfo();
	}
	public String getNetworkCountryIso()
	{
	  return m_tlMngr.getNetworkCountryIso();
	}
	public String getNetworkOperator()
	{
	  return m_tlMngr.getNetworkOperator();
	}
	public String getNetworkOperatorName()
	{
	  return m_tlMngr.getNetworkOperatorName();
	}
	public String getSimCountryIso()
	{
	  return m_tlMngr.getSimCountryIso();
	}
	public String getSimOperator()
	{
	  return m_tlMngr.getSimOperator();
	}
	public String getSimOperatorName()
	{
	  return m_tlMngr.getSimOperatorName();
	} 
	/**
	 * Does nothing, so getSimOperatorName keeps returning the platform's value.
	 */
	public void setSimOperatorName(String opr)
        {
        }	
	
	public String getSimSerialNumber()
	{
        
       return m_tlMngr.getSimSerialNumber();
	}
	

	public int getSimState()
	{
	 return m_tlMngr.getSimState();
	}
	
	public String getSubscriberId()
	{
	 return m_tlMngr.getSubscriberId();
	}
	
	public String getVoiceMailAlphaTag()
	{
	 return m_tlMngr.getVoiceMailAlphaTag();
	}

	public String getVoiceMailNumber()
	{
	 return m_tlMngr.getVoiceMailNumber();
	}
	
	public boolean isNetworkRoaming()
	{
	 return m_tlMngr.isNetworkRoaming();
	}
	
	public void listen(PhoneStateListener listener, int events)
	{
	 m_tlMngr.listen( listener,  events);
	} 
	
	public WeFiCellIdentityLte getLteCellIdentity() {
		// Below 17 the cell list is not queried at all and the result is null.
		if (Build.VERSION.SDK_INT >= 17) {
			return getLteCellInfo();
		}
		else{
			return null;
		}
	}

    /**
     * TargetApi only tells lint about the level; the version check in getLteCellIdentity is what
     * keeps older devices from reaching this method.
     */
    @TargetApi(17)
    private WeFiCellIdentityLte getLteCellInfo() {
		// The platform can return null here, and that case falls through to the null result.
		List<CellInfo> cells = m_tlMngr.getAllCellInfo();
		if ( cells != null) {
			Iterator<CellInfo> cellsIt = cells.iterator();
			while (cellsIt.hasNext()) {
				CellInfo cell = cellsIt.next();
				// The first registered LTE cell wins, and unregistered or non-LTE entries are
				// skipped. Example: for [registered GSM, unregistered LTE, registered LTE], the
				// third entry is returned.
				if (cell != null && cell.isRegistered() && cell instanceof CellInfoLte ) { 
					CellIdentityLte cellId = ((CellInfoLte) cell).getCellIdentity();
					// Copies the five identity fields in the constructor's order: MCC, MNC, cell
					// id, physical cell id, tracking area code.
					return new WeFiCellIdentityLte(cellId.getMcc(), cellId.getMnc(), cellId.getCi(), cellId.getPci(),
							cellId.getTac());
				}
			}
		}
		// Null when there is no list or no registered LTE cell in it.
		return null;
	}
	
}
