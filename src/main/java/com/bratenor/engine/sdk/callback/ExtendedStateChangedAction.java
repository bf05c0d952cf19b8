/*
 * Forwards an extended state change to clients subscribed to onExtendedStateChanged. It passes
 * both the new state and the event type that caused it.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSdkStateChangedEvents;

public class ExtendedStateChangedAction extends BroadcastRunnable {

	private WeFiSdkStateChangedEvents m_eventType;
	private WeFiExtendedState m_state;

	public ExtendedStateChangedAction(SdkClientsSmartCollection clntsColl,
			WeFiSdkStateChangedEvents type, WeFiExtendedState state) 
	{
		super(clntsColl);
		this.m_eventType = type;
		this.m_state = state;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId)	throws RemoteException 
	{
		// The callback takes the state first and the event type second, the reverse of the
		// constructor's order.
		clnt.callback().onExtendedStateChanged(m_state, m_eventType);
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onExtendedStateChanged;
	}


	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}


}
