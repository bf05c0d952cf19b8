/*
 * Delivers a refreshed access point list, carried inside the extended state, to clients subscribed
 * to onApListRefreshed. It also marks REFRESH as used in the shared delay-action map.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.RequiredDelayActions;
import com.bratenor.engine.sdk.RequiredDelayActionsMap;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class ApListRefreshedAction extends BroadcastRunnable {

	private WeFiExtendedState	m_weFiExtendedState;
	private RequiredDelayActionsMap m_timedActions;
	
	public ApListRefreshedAction(SdkClientsSmartCollection clntsColl, WeFiExtendedState state, RequiredDelayActionsMap tActns) {
		super(clntsColl);
		m_weFiExtendedState = state;
		m_timedActions = tActns;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		// The mark is set on every activate call and before the callback, so it is recorded even
		// when the callback throws RemoteException.
		m_timedActions.setLastUse(RequiredDelayActions.REFRESH);
		clnt.callback().onApListRefreshed(m_weFiExtendedState);
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onApListRefreshed;
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
}
