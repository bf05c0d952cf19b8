/*
 * Looks up information for one requested Wi-Fi network and reports it to a client as a search
 * response. activate gets the service's command object and calls retrieveNetworkInfo with the
 * request captured at construction. Any result is wrapped in a list for onWeANDSFSearchResponse.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

import java.util.ArrayList;

public class RetrieveNetworkInfoAction extends BroadcastRunnable 
{
	private WeANDSFWifiInfoRequest m_wifiNetworkInfo;
	
	public RetrieveNetworkInfoAction(SdkClientsSmartCollection clntsColl, WeANDSFWifiInfoRequest wifiNetworkInfo) {
		super(clntsColl);
		m_wifiNetworkInfo = wifiNetworkInfo;
	}

	@Override
	public void activate(SdkClient clnt ,WeFiSdkClientIdentity clntId) throws RemoteException
	{
		SdkService.LOG.i("RetrieveNetworkInfoAction from SDK for: "+m_wifiNetworkInfo);
		// Capacity 1 because at most one response is ever added.
		ArrayList<WeANDSFSearchResponse> list = new ArrayList<WeANDSFSearchResponse>(1);
		ServiceCmds cmds= (ServiceCmds)SingleServiceContext.getInstance().cmds();
		WeANDSFSearchResponse res = cmds.retrieveNetworkInfo(m_wifiNetworkInfo);
		// A null result is dropped, so the client receives an empty list instead of a list holding
		// null.
		if(res!=null)
			list.add(res);
		// The update flag is always true here. The search listener, by contrast, clears it for
		// not-fresh results.
		clnt.callback().onWeANDSFSearchResponse(list,true);
	}
	
	@Override
	public boolean nullCallbackAllowed() {	return false; }

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onWeANDSFSearchResponse;
	}
}
