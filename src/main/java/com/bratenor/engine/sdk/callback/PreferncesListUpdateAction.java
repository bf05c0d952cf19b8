/*
 * Pushes a spot-preference list, captured at construction, to a client through onPrefListUpdate.
 * The list is held by reference and is not copied or checked for null here.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSpotPreference;

import java.util.List;

public class PreferncesListUpdateAction extends BroadcastRunnable 
{
	List<WeFiSpotPreference> m_prefList = null; ;
	
	public PreferncesListUpdateAction(SdkClientsSmartCollection clntsColl,List<WeFiSpotPreference> prefList) 
	{
		super(clntsColl);
		m_prefList = prefList;
	}
	
	@Override
	public void activate(SdkClient clnt,WeFiSdkClientIdentity clntId) throws RemoteException
	{
		clnt.callback().onPrefListUpdate(m_prefList);
	}
	
	@Override
	protected WeFiCallbackBitFlags matchingCallback() 
	{
		// The flag returned is onGetProfileListResponse, while activate calls onPrefListUpdate.
		return WeFiCallbackBitFlags.onGetProfileListResponse;
	}

	@Override
	public boolean nullCallbackAllowed() 
	{
		return false;
	}

}
