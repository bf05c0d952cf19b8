/*
 * Sends a service-version request through the client's service proxy as a WeFiClientCallable, with
 * progress reported under GET_WEFI_SDK_SERVICE_VERSION. It passes every initialization and state
 * check, so it runs regardless of the client's state.
 */
package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * Represents a serviceVersion request.
 */
class WeFiSdkServiceVersionCallable extends WeFiClientCallable {

	WeFiSdkServiceVersionCallable(WeFiBaseClient clnt) {
		super(clnt);
	}

	@Override
	public void reset(WeFiBaseClient clnt) {
		super.reset(clnt);		
	}


	@Override
	protected void innerCall() throws RemoteException {
		WeANDSFResults res=m_clnt.m_serviceProxy.weFiSdkServiceVersion(m_clnt.m_callback, m_clnt.m_id);
		
		// On any result other than OK the callback is invoked at once with null, so a failed
		// request still reaches the listener.
		if (res != WeANDSFResults.OK) {
			m_clnt.m_callback.onWeFiSdkServiceVersionReceived(null);
		}
	}

	@Override
	public boolean validateInitialization() {
		return true;
	}

	@Override
	protected void sendStatusOnService(WeANDSFResults statusOnService) throws RemoteException{
		m_clnt.updateRequestStatus(WeFiRequests.GET_WEFI_SDK_SERVICE_VERSION, statusOnService);
	}

	@Override
	protected boolean checkActionByState(WeFiBasicState state) {
		return true;
	}
}
