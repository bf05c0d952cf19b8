/*
 * Request that passes a list of networks to the service proxy to be prioritized, together with the
 * client's callback and identity, and reports status under PRIORITIZE_NETWORKS.
 */
package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

import java.util.List;

public class PrioritizeNetworksCallable extends WeFiClientCallable {

	/**
	 * Stored as the reference given, so the list the proxy receives is the caller's own object,
	 * including any changes made before the call runs.
	 */
	List<WeANDSFNetworkInfo> m_networksInfo;
	
	PrioritizeNetworksCallable(WeFiBaseClient clnt, List<WeANDSFNetworkInfo> networksInfo) {
		super(clnt);
		reset(clnt, networksInfo);
	}
	
	/**
	 * Lets one request object be reused for another client and list.
	 */
	public void reset(WeFiBaseClient clnt, List<WeANDSFNetworkInfo> networksInfo){
		super.reset(clnt);
		this.m_networksInfo = networksInfo;
	}
	
	@Override
	protected void innerCall() throws RemoteException {
		m_clnt.m_serviceProxy.prioritizeNetworks(m_clnt.m_callback, m_clnt.m_id, m_networksInfo);
	}
	
	@Override
	public boolean validateInitialization() {
		return true;
	}

	@Override
	protected void sendStatusOnService(WeANDSFResults error) throws RemoteException {
		m_clnt.updateRequestStatus(WeFiRequests.PRIORITIZE_NETWORKS, error);
	}

	@Override
	protected boolean checkActionByState(WeFiBasicState state)
	{
		return true;
	}

}
