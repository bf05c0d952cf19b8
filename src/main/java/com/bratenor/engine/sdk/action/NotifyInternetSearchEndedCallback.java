/*
 * Tells one SDK client that an internet search has ended. Queued through SdkDirectRunnable,
 * activate passes the stored reason and the current extended state to onInternetSearchEndedBasic.
 */
package com.bratenor.engine.sdk.action;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSearchEndReason;

public class NotifyInternetSearchEndedCallback extends SdkDirectRunnable 
{
	public NotifyInternetSearchEndedCallback(WeFiSdkClientIdentity clntId, SdkEventsHandler sdkEvntsHndlr, WeFiSearchEndReason reason)
	{
		super(clntId, sdkEvntsHndlr);

		m_searchEndReason = reason;
	}
	
	// override
	
	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException 
	{
		clnt.callback().onInternetSearchEndedBasic(m_searchEndReason, state());
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}

	/**
	 * Final and set once in the constructor, so every run of this action reports the same reason.
	 */
	private final WeFiSearchEndReason m_searchEndReason;
}
