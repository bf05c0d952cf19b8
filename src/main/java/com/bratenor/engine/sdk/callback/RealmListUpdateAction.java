package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

import java.util.List;

/**
 * Broadcasts the realm list; the same list reference goes to every client.
 */
public class RealmListUpdateAction extends BroadcastRunnable 
{
	List<WeFiOpnRealmInfo> m_realmList = null; ;
	
	public RealmListUpdateAction(SdkClientsSmartCollection clntsColl,List<WeFiOpnRealmInfo> realmList) 
	{
		super(clntsColl);
		m_realmList = realmList;
	}
	
	@Override
	public void activate(SdkClient clnt,WeFiSdkClientIdentity clntId) throws RemoteException
	{
		clnt.callback().onRealmListUpdate(m_realmList);
	}
	
	@Override
	protected WeFiCallbackBitFlags matchingCallback() 
	{
		return WeFiCallbackBitFlags.onRealmListUpdate;
	}

	/**
	 * Returning false keeps clients lacking this callback from being invoked.
	 */
	@Override
	public boolean nullCallbackAllowed() 
	{
		return false;
	}
}
