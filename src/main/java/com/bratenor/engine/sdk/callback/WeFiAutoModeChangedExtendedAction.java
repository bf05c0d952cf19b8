/*
 * Passes an extended state, captured at construction, to a client's onWeFiAutoModeChangedExtended
 * callback. It differs from the basic variant only in its state type, callback and flag.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class WeFiAutoModeChangedExtendedAction extends BroadcastRunnable
{
	private WeFiExtendedState m_weFiExtendedState;
	 
	public WeFiAutoModeChangedExtendedAction(SdkClientsSmartCollection clntsColl,WeFiExtendedState state) {
		super(clntsColl);
		m_weFiExtendedState = state;
	}

	@Override
	public void activate(SdkClient clnt ,WeFiSdkClientIdentity clntId) throws RemoteException
	{	
			clnt.callback().onWeFiAutoModeChangedExtended(m_weFiExtendedState);
	}
	
	
	@Override
	protected WeFiCallbackBitFlags matchingCallback() 
	{
		// Flag paired with the onWeFiAutoModeChangedExtended callback that activate invokes.
		return WeFiCallbackBitFlags.onWeFiAutoModeChangedExtended;
	}

	@Override
	public boolean nullCallbackAllowed() 
	{
		return false;
	}	
}
