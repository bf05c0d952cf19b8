/*
 * Tells a client about a service disconnect by calling its onServiceDisconnected callback. The
 * component name it passes is built afresh on each activation, and the action holds no state of
 * its own.
 */
package com.bratenor.engine.sdk.callback;

import android.content.ComponentName;
import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class ServiceDisconnectAction extends BroadcastRunnable  
{
	public ServiceDisconnectAction(SdkClientsSmartCollection clntsColl) 
	{
		super(clntsColl);
	}

	@Override
	public void activate(SdkClient clnt,WeFiSdkClientIdentity clntId) throws RemoteException
	{
		String className = ServiceDisconnectAction.class.getName();
		String packageName = SingleWeFiApp.getInstance().App().getPackageName();
		// Pairs the application's package name with this action class's fully qualified name.
		ComponentName name = new ComponentName(packageName,className);
		SdkService.LOG.i("ServiceDisconnectAction:activate: ",clnt.otherPartyVer()," clntId:",clntId);
		clnt.callback().onServiceDisconnected(name);
	}
	
	@Override
	protected WeFiCallbackBitFlags matchingCallback() 
	{
		// Flag paired with the onServiceDisconnected callback that activate invokes.
		return WeFiCallbackBitFlags.onServiceDisconnected;
	}

	@Override
	public boolean nullCallbackAllowed() 
	{
		return false;
	}

}
