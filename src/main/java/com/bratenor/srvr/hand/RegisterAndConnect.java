/*
 * Base for handlers whose requests carry setup flags. AddKnownSetupFlags reads the AP manager,
 * cell manager and connection picker and raises one setup flag for each matching condition.
 */
package com.bratenor.srvr.hand;

import com.bratenor.core.ApMgrItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.impl.ApMgrInternalItf;
import com.bratenor.srvr.DataSetterRegisterAndConnectItf;
import com.bratenor.srvr.TSetupFlag;
import com.bratenor.types.TConnMode;
import com.bratenor.types.hes.TConnFilter;

abstract class RegisterAndConnect extends HandlerBase
{
	// implementation:
	protected RegisterAndConnect()
	{
	}
	protected static void AddKnownSetupFlags(DataSetterRegisterAndConnectItf dataSetter)
	{
		// Gather relevant information and declare relevant flags.
		
		ConnPickerItf connPicker = CoreFactory.GetConnPicker();
		WfCellMgrItf cellMgr = CoreFactory.GetCellMgr();
		
		ApMgrInternalItf apMgr = GetApMgr();

		if (!apMgr.AtLeastOneInfrastructureAccessPointSeen())
		{
			dataSetter.RaiseSetupFlag(TSetupFlag.RGF_NO_APS_AROUND_OR_WIFI_ANTENNA_IS_TURNED_OFF);
		}
		
		// The else-if raises the cellular flag only when there is no Wi-Fi IP connection, so at
		// most one of these two flags is set.
		if (apMgr.HasWiFiIpConnection())
		{
			dataSetter.RaiseSetupFlag(TSetupFlag.RGF_AP_IS_CONNECTED);
		}
		else if (cellMgr.IsCellConnected())
		{
			dataSetter.RaiseSetupFlag(TSetupFlag.RGF_INTERNET_CONNECTED_VIA_CELLULAR);
		}
		if (apMgr.IsConnectedToAdHoc())
		{
			dataSetter.RaiseSetupFlag(TSetupFlag.RGF_ADHOC_IS_CONNECTED);
		}
		TConnMode connectionMode = connPicker.GetConnectionMode();
		if (connectionMode == TConnMode.WCM_MONITOR_MODE)
		{
			dataSetter.RaiseSetupFlag(TSetupFlag.RGF_MONITOR_MODE);
		}
		TConnFilter connFilter = connPicker.GetConnFilter();
		// Filters other than these four raise no filter flag.
		switch (connFilter)
		{
			case CFR_NONE:
				dataSetter.RaiseSetupFlag(TSetupFlag.RGF_CONNECTIVITY_FILTER_NONE);
				break;
			case CFR_WESPOT:
				dataSetter.RaiseSetupFlag(TSetupFlag.RGF_CONNECTIVITY_FILTER_WESPOT);
				break;
			case CFR_OPN:
				dataSetter.RaiseSetupFlag(TSetupFlag.RGF_CONNECTIVITY_FILTER_OPN);
				break;
			case CFR_FAVORITE:
				dataSetter.RaiseSetupFlag(TSetupFlag.RGF_CONNECTIVITY_FILTER_FAVORITE);
				break;
			default:
				break;
		}
	}
	private static ApMgrInternalItf GetApMgr()
	{
		ApMgrItf apMgr = CoreFactory.GetApMgr();
		// Throws ClassCastException if the factory's AP manager lacks the internal interface.
		return (ApMgrInternalItf)apMgr;
	}

}
