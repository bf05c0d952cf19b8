/*
 * Unregisters an SDK client by removing its identity from the client collection. It replies to the
 * client only when that identity was not registered.
 */
package com.bratenor.engine.sdk.action;

import android.os.RemoteException;
import android.util.Log;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class unregAction extends SdkDirectRunnable {

	public unregAction(WeFiSdkClientIdentity clntId, SdkEventsHandler sdkEvntsHndlr) {
		super(clntId, sdkEvntsHndlr);
	}

	@Override
	public void activate(SdkClient clnt,WeFiSdkClientIdentity clntId) throws RemoteException
	{	
		// Uses the identity held by the base class, not the clntId argument; a null return means
		// no registered client had that id.
		SdkClient clntToRemove = clntsColl().removeClient(m_clntId);
		if (clntToRemove == null){
			LOG.w("Could not unregsiter client - id=", m_clntId.toString());
			// Any failure while reporting INVALID_CLIENT is caught and logged, so it is not thrown
			// back to the runner.
			try {
				clnt.callback().onRequestError(WeFiRequests.UNREGISTER, WeANDSFResults.INVALID_CLIENT);
			} catch (Exception e) {
				LOG.e(Log.getStackTraceString(e));
			}
		}
	}
	
	@Override
	public boolean nullCallbackAllowed() {
		return true;
	}
}
