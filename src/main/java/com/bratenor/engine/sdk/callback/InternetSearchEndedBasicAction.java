/*
 * Carries an internet-search end reason and a basic state to a client's onInternetSearchEndedBasic
 * callback when activate runs. Both are captured once at construction, and the client identity
 * argument is not used.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSearchEndReason;

public class InternetSearchEndedBasicAction extends BroadcastRunnable 
{
	private WeFiSearchEndReason m_reason;
	private WeFiBasicState m_state;

	public InternetSearchEndedBasicAction(SdkClientsSmartCollection clntsColl,WeFiSearchEndReason reason,WeFiBasicState basicState) 
	{
		super(clntsColl);
		m_reason = reason;
		// Both values are stored as given, and activate passes these same references on each call.
		m_state=basicState;

	}

	@Override
	public void activate(SdkClient clnt,WeFiSdkClientIdentity clntId) throws RemoteException
	{
		clnt.callback().onInternetSearchEndedBasic(m_reason,m_state);
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() 
	{
		// Flag paired with the onInternetSearchEndedBasic callback that activate invokes.
		return WeFiCallbackBitFlags.onInternetSearchEndedBasic;
	}

	@Override
	public boolean nullCallbackAllowed() 
	{
		return false;
	}
}
