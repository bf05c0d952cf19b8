/*
 * Broadcasts the JSON text of a sent behaviour request to clients, passing the string unchanged to
 * onBehaviourRequestSent.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class BehaviourRequestSentAction extends BroadcastRunnable {

	private String m_behaviourReqJsonStr;
	
	public BehaviourRequestSentAction(SdkClientsSmartCollection clntsColl,
			String behaviourReqJsonStr) 
	{
		super(clntsColl);
		m_behaviourReqJsonStr = behaviourReqJsonStr;

	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId)
			throws RemoteException {
		
		clnt.callback().onBehaviourRequestSent(m_behaviourReqJsonStr);
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
	
	/**
	 * The audience is chosen by the onGetTechInfo flag, so it reaches the clients registered for
	 * that flag.
	 */
	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onGetTechInfo;
	}
	
}
