/*
 * Request that asks the service proxy to force a server talk for this client, passing the client's
 * callback and identity, and reports status under FORCE_SERVER_TALK.
 */
package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

public class ForceServerTalkRequestCallable extends WeFiClientCallable{

	ForceServerTalkRequestCallable(WeFiBaseClient clnt) 
	{
		super(clnt);
	}
	
	@Override
	public void reset(WeFiBaseClient clnt) 
	{
		super.reset(clnt);
	}
	
	@Override
	protected void innerCall() throws RemoteException 
	{
		// Proxy, callback and id are read from the client when the call runs, not when the request
		// is built or reset.
		m_clnt.m_serviceProxy.forceServerTalk(m_clnt.m_callback, m_clnt.m_id);
	}
	
	@Override
	public boolean validateInitialization() 
	{
		return true;
	}

	@Override
	protected void sendStatusOnService(WeANDSFResults error) throws RemoteException 
	{
		m_clnt.updateRequestStatus(WeFiRequests.FORCE_SERVER_TALK, error);
	}

	@Override
	protected boolean checkActionByState(WeFiBasicState state)
	{
		return true;
	}

}
