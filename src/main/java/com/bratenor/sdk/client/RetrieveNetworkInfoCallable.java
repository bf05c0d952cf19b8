/*
 * Request that asks the service proxy for information about a Wi-Fi network described by the
 * stored request, with the client's callback and identity, and reports status under
 * RETRIEVE_NETWORK_INFO.
 */
package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

public class RetrieveNetworkInfoCallable extends WeFiClientCallable {

	/**
	 * The same object handed to the constructor or to reset is passed on; it is replaced on each
	 * reset.
	 */
	WeANDSFWifiInfoRequest m_wifiNetworkInfo;

	RetrieveNetworkInfoCallable(WeFiBaseClient clnt, WeANDSFWifiInfoRequest wifiNetworkInfo) {
		super(clnt);
		reset(clnt, wifiNetworkInfo);
	}
	
	/**
	 * Lets one request object be reused for another client and network request.
	 */
	public void reset(WeFiBaseClient clnt, WeANDSFWifiInfoRequest wifiNetworkInfo){
		super.reset(clnt);
		this.m_wifiNetworkInfo = wifiNetworkInfo;
	}
	
	@Override
	protected void innerCall() throws RemoteException {
		m_clnt.m_serviceProxy.retrieveNetworkInfo(m_clnt.m_callback, m_clnt.m_id, m_wifiNetworkInfo);
	}
	
	@Override
	public boolean validateInitialization() {
		return true;
	}

	@Override
	protected void sendStatusOnService(WeANDSFResults error) throws RemoteException {
		m_clnt.updateRequestStatus(WeFiRequests.RETRIEVE_NETWORK_INFO, error);
	}

	@Override
	protected boolean checkActionByState(WeFiBasicState state)
	{
		return true;
	}

}
