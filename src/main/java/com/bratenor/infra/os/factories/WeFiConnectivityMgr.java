/*
 * Wraps ConnectivityManager for a context and adds two derived answers. Whether mobile data is
 * enabled is read through a getMobileDataEnabled method looked up by reflection. Which link type
 * is active is chosen from Wi-Fi and cell state via OsObjects.factory(), with a WiMAX probe last.
 */
package com.bratenor.infra.os.factories;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.types.hes.TConnType;

import java.lang.reflect.Method;

public class WeFiConnectivityMgr implements ConnectivityMngrItf
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CONNECTIVITY_MGR);
	ConnectivityManager m_conMn;

	private Method                  mGetMobileDataEnabledMethod = null;

	public WeFiConnectivityMgr(Context ctx)
	{
		m_conMn = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// The lookup happens once here; if the runtime class lacks the method, the field stays
		// null and getMobileDataEnabled() reports true.
		try
		{
			@SuppressWarnings({"rawtypes"})
			Class connectivityManagerClass = Class.forName(m_conMn.getClass().getName());
			@SuppressWarnings({"rawtypes"})
			Class cls[]=new Class[0];
			mGetMobileDataEnabledMethod = connectivityManagerClass.getDeclaredMethod("getMobileDataEnabled", cls);
			mGetMobileDataEnabledMethod.setAccessible(true);
		}
		catch (Exception e)
		{
			LOG.w("getMobileDataEnabled not found. ", e.getMessage());
		}
	}

	@Override
	public NetworkInfo[] getAllNetworkInfo()
	{
		return m_conMn.getAllNetworkInfo();
	}

	@Override
	public NetworkInfo getNetworkInfo(WeFiDataConnectionType conType)
	{
		return m_conMn.getNetworkInfo(conType.getValue());
	}

	@Override
	public NetworkInfo getActiveNetworkInfo()
	{

		return m_conMn.getActiveNetworkInfo();

	}


	@Override
	public boolean getMobileDataEnabled()
	{
		// Defaults to true both when the method was not found and when invoking it fails.
		boolean enabled = true;
		if (mGetMobileDataEnabledMethod == null)
			return enabled;

		try
		{
			Object ret = mGetMobileDataEnabledMethod.invoke(m_conMn);
			enabled = (Boolean) ret;
		}
		catch (Exception e)
		{
			LOG.e("could not execute getMobileDataEnabled. ", e.getMessage());
		}
		return enabled;
	}

	@Override
	public NetworkInfo getWimaxNetworkInfo()
	{
		// Probes network type numbers 0 through 24 and files each result under its own getType().
		// The WiMAX slot is therefore filled even if the platform reports it under a different
		// query index; null is returned when it is absent.
		NetworkInfo nets[] = new NetworkInfo[25];

		for (int i=0; i< nets.length; ++i)
		{
			NetworkInfo curr = m_conMn.getNetworkInfo(i);
            if (curr != null)
            {
                if (curr.getType() < nets.length)
                {
                    nets[curr.getType()] = curr;
                }
            }
		}

		return nets[WeFiDataConnectionType.WIMAX.getValue()];
	}

	@Override
	public TConnType getActiveConnectionType()
	{
		// Priority is Wi-Fi, then cell data, then WiMAX; CNT_LAN is returned when none is
		// connected. OsObjects.init() is required because both command objects come from the
		// global factory.
		TConnType result = TConnType.CNT_LAN;
        CellCommands cCmds = OsObjects.factory().cellCmds();
        WiFiCommands wCmds = OsObjects.factory().wifiCmds();
        if (wCmds.isConnected())
        {
            result = TConnType.CNT_WIFI;
        } else if(cCmds.getCellDataState(WeFiCellDataState.DISCONNECTED) == WeFiCellDataState.CONNECTED)
        {
            result = TConnType.CNT_CELL;
        } else
        {
            //try wimax
            NetworkInfo wimax = getWimaxNetworkInfo();
            if (wimax != null) {
                NetworkInfo.State wmxState = wimax.getState();
                if (wmxState.equals(NetworkInfo.State.CONNECTED))
                {
                    result = TConnType.CNT_WIMAX;
                }
            }
        }
		return result;
	}
}
