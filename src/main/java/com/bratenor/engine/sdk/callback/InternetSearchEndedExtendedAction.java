/*
 * Extended-state counterpart of the basic search-ended action. It stores an end reason and an
 * extended state and hands both to the client's onInternetSearchEndedExtended callback, ignoring
 * the client identity.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSearchEndReason;

public class InternetSearchEndedExtendedAction extends BroadcastRunnable 
{
	private WeFiSearchEndReason m_reason;
	private WeFiExtendedState m_state;
	
	/**
	 * The parameter named basicState is a WeFiExtendedState, and it is stored in m_state as given.
	 */
	public InternetSearchEndedExtendedAction(SdkClientsSmartCollection clntsColl,WeFiSearchEndReason reason,WeFiExtendedState basicState) 
	{
		super(clntsColl);
		m_reason = reason;
		m_state=basicState;

	}

	@Override
	public void activate(SdkClient clnt,WeFiSdkClientIdentity clntId) throws RemoteException
	{
		clnt.callback().onInternetSearchEndedExtended(m_reason,m_state);
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() 
	{
		// Flag paired with the onInternetSearchEndedExtended callback that activate invokes.
		return WeFiCallbackBitFlags.onInternetSearchEndedExtended;
	}

	@Override
	public boolean nullCallbackAllowed() 
	{
		return false;
	}

}
