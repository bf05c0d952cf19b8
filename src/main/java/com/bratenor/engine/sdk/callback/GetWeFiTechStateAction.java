/*
 * Sends the engine's tech state as JSON to clients registered for the onGetTechInfo flag.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class GetWeFiTechStateAction extends BroadcastRunnable {

	public GetWeFiTechStateAction(SdkClientsSmartCollection clntsColl) {
		super(clntsColl);
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException 
	{
		// Any Throwable is caught and dropped, including a RemoteException from the callback. So a
		// failure for one client ends silently, and nothing is logged.
		try
		{
		ServiceCmds engineCmds = (ServiceCmds)(SingleWeFiApp.getInstance().cmds());
		//get WeFiTechState serialized to JSON
		String weFiTechStateAsJson = engineCmds.getWeFiTechStateAsJson();
		//send onGetWeFiTechState
		clnt.callback().onGetWeFiTechState(weFiTechStateAsJson);
		} catch (Throwable e) {
		}
	}
	
	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onGetTechInfo;
	}

}
