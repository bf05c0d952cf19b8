/*
 * Passes a basic state, captured at construction, to a client's onWeFiAutoModeChangedBasic
 * callback when activate runs. The extended variant does the same with an extended state.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class WeFiAutoModeChangedBasicAction extends BroadcastRunnable
{
	private WeFiBasicState m_wefiBasicState;
	 
	public WeFiAutoModeChangedBasicAction(SdkClientsSmartCollection clntsColl,WeFiBasicState state) {
		super(clntsColl);
		m_wefiBasicState = state;
	}

	@Override
	public void activate(SdkClient clnt ,WeFiSdkClientIdentity clntId) throws RemoteException
	{	
		clnt.callback().onWeFiAutoModeChangedBasic(m_wefiBasicState);
	}
	
	
	@Override
	protected WeFiCallbackBitFlags matchingCallback() 
	{
		// Flag paired with the onWeFiAutoModeChangedBasic callback that activate invokes.
		return WeFiCallbackBitFlags.onWeFiAutoModeChangedBasic;
	}

	@Override
	public boolean nullCallbackAllowed() 
	{
		return false;
	}	
}
