/*
 * Carries one of two cache notifications to clients subscribed to onCommCacheStateChanged. The
 * constructor used decides which field is set, and activate picks the callback from that field.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.CommCacheState;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class CommCacheStateChangedAction extends BroadcastRunnable {
	
	CommCacheState m_state;
	WeANDSFCacheDownloadResult m_result;
	
	public CommCacheStateChangedAction(SdkClientsSmartCollection clntsColl,
			 CommCacheState state) 
	{
		super(clntsColl);
		this.m_state = state;		
	}

	/**
	 * constructor for the cache update complete notification
	 */
	public CommCacheStateChangedAction(SdkClientsSmartCollection clntsColl,
			 WeANDSFCacheDownloadResult  result) 
	{
		super(clntsColl);
		this.m_result = result;
	}
	
	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId)	throws RemoteException
	{
		// Built with a download result, clients get onCacheUpdateComplete. Built with a state,
		// m_result stays null and they get onCommCacheStateChanged. If the result constructor gets
		// null, the state branch runs with a null state.
		if (m_result != null)//cache update complete
			clnt.callback().onCacheUpdateComplete(this.m_result);
		else //cache state changed
			clnt.callback().onCommCacheStateChanged(this.m_state);
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onCommCacheStateChanged;
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
	
}
