/*
 * Reports a finished connect request to one SDK client. The action is queued through
 * SdkDirectRunnable, and activate sends the stored end reason with the handler's current extended
 * state to the client's onConnectRequestEnded callback.
 */
package com.bratenor.engine.sdk.action;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class ConnectRequestEnded extends SdkDirectRunnable 
{
	// constructors & initializers
	public ConnectRequestEnded(WeFiSdkClientIdentity clntId, SdkEventsHandler sdkEvntsHndlr, WeFiConnectEndReason reason)
	{
		super(clntId, sdkEvntsHndlr);

		m_reason = reason;
	}
	
	// overrides
	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException
	{
		clnt.callback().onConnectRequestEnded(m_reason, state());
	}

	@Override
	public boolean nullCallbackAllowed()
	{
		// Returns false because activate dereferences the client callback.
		return false;
	}

	// members
	private WeFiConnectEndReason m_reason;
}
