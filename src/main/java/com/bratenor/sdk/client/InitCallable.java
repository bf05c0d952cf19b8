/*
 * Request that initializes the client: on first use it creates the client identity from the
 * callback flags, then calls the client's init. On a result other than OK it sends the callback an
 * init reply with all arguments null.
 */
package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

class InitCallable extends WeFiClientCallable{
	/**
	 * Kept boxed and unboxed only when the identity is built.
	 */
	private Long 	m_callbackFlags;
	public InitCallable(WeFiBaseClient clnt, Long callbackFlags) {
		super(clnt);
		reset(clnt, callbackFlags);
	}

	public void reset(WeFiBaseClient clnt, Long callbackFlags){
			this.m_callbackFlags = callbackFlags;
			super.reset(clnt);
	}
	
	@Override
	protected void innerCall() throws RemoteException {
		// The identity is made only once, so on later runs the existing one is kept and new flags
		// from reset are ignored.
		if (m_clnt.m_id == null)
		{
			m_clnt.m_id = new WeFiSdkClientIdentity(this.m_callbackFlags.longValue());
		}
		//call weFiInit methods
		WeANDSFResults res = m_clnt.callWeFiInit();
		if ( res != WeANDSFResults.OK)
			m_clnt.m_callback.onInitReplyBasic(null, null, null);
	}
	
	@Override
	public boolean validateInitialization() {
		// Returns false, as BindWeFiServiceCallable does.
		return false;
	}

	@Override
	protected void sendStatusOnService(WeANDSFResults statusOnService) throws RemoteException {
		m_clnt.updateRequestStatus(WeFiRequests.INIT, statusOnService);
	}

	@Override
	protected boolean checkActionByState(WeFiBasicState state) {
		return true;
	}
}
