/*
 * Builds an operation mode response for each client subscribed to onOperationModeResponse. It
 * gathers the current engine app info, the client mode, group ids, the automatic Wi-Fi setting,
 * the last cache update time, device and policy ids, and the first connection manager app found.
 * These values are packed into a WeANDSFOperationModeResponse, logged, and sent to the client.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.MultipleInstancesHelper;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.WeANDSFOperationModeResponse;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiEngineAppInfo;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

import java.util.HashMap;

public class GetOperationModeResponseAction extends BroadcastRunnable {

	WeFiExtendedState m_state;
	public GetOperationModeResponseAction(SdkClientsSmartCollection clntsColl, WeFiExtendedState state) 
	{
		super(clntsColl);
		this.m_state = state;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		WeFiEngineAppInfo currApp = MultipleInstancesHelper.getCurrentEngineAppInfo(SingleServiceContext.getInstance().App());

		// The mode last requested through the API wins. DONT_CARE means none was requested, so the
		// engine's monitor mode is used instead.
		ProvisionClientMode pcm = SingleServiceContext.settingChanger().getLastClientModeRequestedByApi();
		if  (pcm == ProvisionClientMode.DONT_CARE) //if not set by the API, return the last set value from engine
			pcm = SingleServiceContext.settingChanger().monitorMode();
		
		String domainId = currApp.getDomainId();
		boolean isCM  = currApp.isConnectionManager();
		
		String groupIds  = EnginePrefs.getInstance().getWfGroupIds(); 
		boolean autoWiFiEnabled  = SingleServiceContext.settingChanger().getWfAutomaticWiFiOnEnabled(); 
		long updateCacheTime = ((ServiceCmds)(SingleServiceContext.getInstance().cmds())).getLastCacheUpdateTime();

		// Both values stay 0 when the action was built without a state.
		long cnc = 0; int policyId = 0;
		if (m_state != null)
		{
			cnc = m_state.getWeFiDeviceId();
			policyId = m_state.getPolicyId();
		}
		String cmDomainId = null;
		String cmVersion = null;
		
		// Stops at the first entry marked as connection manager. The map's iteration order is
		// unspecified, so with several such apps any one of them may be picked. With none, both
		// fields stay null.
		HashMap<String,WeFiEngineAppInfo> apps  = SingleServiceContext.getInstance().getAppInfLst();
		if (apps != null)
		{
			for (WeFiEngineAppInfo appInf : apps.values())
			{
				if ((appInf != null) && (appInf.isConnectionManager()))
				{
					cmDomainId = appInf.getDomainId();
					cmVersion = appInf.getServiceVersion();
					break;
				}
			}
		}
		
		String clientVer = null;
		// The client's version is sent as null when the other party's version is unknown.
		if (clnt.otherPartyVer() != null)
		{
			clientVer = clnt.otherPartyVer().name();
		}
		WeANDSFOperationModeResponse response = new WeANDSFOperationModeResponse(pcm,currApp.getServiceVersion(), updateCacheTime, cnc, policyId,
				groupIds, autoWiFiEnabled,domainId,clientVer,cmDomainId,cmVersion, isCM);
		SdkService.LOG.d("GetOperationModeResponseAction -response: " + response);
		clnt.callback().onGetOperationModeResponse(response);
	}
	
	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onOperationModeResponse;
	}

}
