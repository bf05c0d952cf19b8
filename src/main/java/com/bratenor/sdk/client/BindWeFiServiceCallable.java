/*
 * Request that asks the client to bind the service, and reports its status under the BIND request.
 */
package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

class BindWeFiServiceCallable extends WeFiClientCallable {

	public BindWeFiServiceCallable(WeFiBaseClient clnt) {
		super(clnt);
	}

	@Override
	public void reset(WeFiBaseClient clnt) {
		super.reset(clnt);
	}

	@Override
	protected void innerCall() throws RemoteException {
		m_clnt.bindWeFiService();
	}
	
	@Override
	public boolean validateInitialization() {
		// Returns false, as InitCallable does, while the other request callables shown return
		// true.
		return false;
	}

	@Override
	protected void sendStatusOnService(WeANDSFResults statusOnService) throws RemoteException {
		m_clnt.updateRequestStatus(WeFiRequests.BIND, statusOnService);
	}

	@Override
	protected boolean checkActionByState(WeFiBasicState state) {
		// Allows the bind in every basic state.
		return true;
	}
}
