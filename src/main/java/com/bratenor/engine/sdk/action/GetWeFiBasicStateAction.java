/*
 * Answers an SDK client's basic-state query. When run through SdkDirectRunnable, activate sends
 * the handler's current state to onWeFiBasicStateReceived.
 */
package com.bratenor.engine.sdk.action;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class GetWeFiBasicStateAction extends SdkDirectRunnable 
{
	public GetWeFiBasicStateAction(WeFiSdkClientIdentity clntId, SdkEventsHandler sdkEvntsHndlr)
	{
		super(clntId, sdkEvntsHndlr);
	}
	
	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException
	{
		// The extended-state object from state() also serves the basic query, so no separate basic
		// state is built.
		clnt.callback().onWeFiBasicStateReceived(state());
	}

	@Override
	public boolean nullCallbackAllowed()
	{
		return false;
	}

}
