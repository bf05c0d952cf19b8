/*
 * Request that asks the service proxy to search for networks in the vicinity using a filter,
 * passing the client's callback and identity, and reports status under
 * SEARCH_NETWORKS_IN_VICINITY.
 */
package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

public class SearchNetworksInVicinityCallable extends WeFiClientCallable {

	private WeANDSFSearchFilter m_searchRequest;
	/**
	 * Passed on unchanged to the proxy with the filter; the code shown never reads it itself.
	 */
	private boolean m_countRequires;

	SearchNetworksInVicinityCallable(WeFiBaseClient clnt, WeANDSFSearchFilter searchRequest, boolean countRequires) {
		super(clnt);
		reset(clnt, searchRequest, countRequires);
	}
	
	/**
	 * Lets one request object be reused for another client, filter and count flag.
	 */
	public void reset(WeFiBaseClient clnt, WeANDSFSearchFilter searchRequest, boolean countRequires){
		super.reset(clnt);
		this.m_searchRequest = searchRequest;
		this.m_countRequires = countRequires;
	}
	
	@Override
	protected void innerCall() throws RemoteException {
		m_clnt.m_serviceProxy.searchNetworksInVicinity(m_clnt.m_callback, m_clnt.m_id, m_searchRequest, m_countRequires);
	}
	
	@Override
	public boolean validateInitialization() {
		return true;
	}

	@Override
	protected void sendStatusOnService(WeANDSFResults error) throws RemoteException {
		m_clnt.updateRequestStatus(WeFiRequests.SEARCH_NETWORKS_IN_VICINITY, error);
	}

	@Override
	protected boolean checkActionByState(WeFiBasicState state)
	{
		return true;
	}

}
