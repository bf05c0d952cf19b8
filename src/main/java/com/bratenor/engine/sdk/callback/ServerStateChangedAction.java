/*
 * Delivers a new extended server state, captured at construction, to a client's
 * onServerStateChanged callback. activate does nothing else and ignores the client identity.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class ServerStateChangedAction extends BroadcastRunnable 
{
	WeFiExtendedState m_newState;

	public ServerStateChangedAction(SdkClientsSmartCollection clntsColl,WeFiExtendedState newState) 
	{
		super(clntsColl);
		m_newState = newState;
	}

	@Override
	public void activate(SdkClient clnt,WeFiSdkClientIdentity clntId) throws RemoteException
	{
		clnt.callback().onServerStateChanged(m_newState);
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() 
	{
		// Flag paired with the onServerStateChanged callback that activate invokes.
		return WeFiCallbackBitFlags.onServerStateChanged;
	}

	@Override
	public boolean nullCallbackAllowed() 
	{
		return false;
	}
}
