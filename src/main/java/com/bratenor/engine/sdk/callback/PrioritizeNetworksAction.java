/*
 * Has the service's command object reorder a list of network infos and returns the result to a
 * client via onPrioritizeNetworksResponse. The input list is captured at construction. Each
 * activate call looks up the command object from the SingleServiceContext singleton and runs
 * prioritizeNetworks again.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

import java.util.ArrayList;
import java.util.List;

public class PrioritizeNetworksAction extends BroadcastRunnable 
{
	private List<WeANDSFNetworkInfo> m_networks;
	
	public PrioritizeNetworksAction(SdkClientsSmartCollection clntsColl, List<WeANDSFNetworkInfo> networks) {
		super(clntsColl);
		m_networks = networks;
	}

	@Override
	public void activate(SdkClient clnt ,WeFiSdkClientIdentity clntId) throws RemoteException
	{
		SdkService.LOG.i("PrioritizeNetworksAction from SDK for: "+m_networks);
		// cmds() must return a ServiceCmds, or this cast throws ClassCastException.
		ServiceCmds cmds= (ServiceCmds)SingleServiceContext.getInstance().cmds();
		// prioritizeNetworks must return an actual ArrayList for this cast to succeed.
		ArrayList<WeANDSFNetworkInfo> list = (ArrayList<WeANDSFNetworkInfo>) cmds.prioritizeNetworks(m_networks);
		clnt.callback().onPrioritizeNetworksResponse(list);
	}
	
	@Override
	public boolean nullCallbackAllowed() {	return false; }

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onPrioritizeNetworksResponse;
	}
}
