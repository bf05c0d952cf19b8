/*
 * Broadcast action whose per-client step asks the service to disconnect, sending nothing to the
 * client itself.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class DisconnectAction extends BroadcastRunnable {

	public DisconnectAction(SdkClientsSmartCollection clntsColl) {
		super(clntsColl);
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException 
	{
		//calling Disconnect action on Service
		SingleServiceContext.getInstance().cmds().disconnect();	
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		
		// Null is given to broadcast as the flag, so the collection's handling of null decides
		// which clients are visited.
		return null;
	}
	
}
