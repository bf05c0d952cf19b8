/*
 * Sends the engine's measurements, serialized as JSON, to clients registered for the onGetTechInfo
 * flag.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class GetSessionsAction extends BroadcastRunnable {

	public GetSessionsAction(SdkClientsSmartCollection clntsColl) {
		super(clntsColl);
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException 
	{
		ServiceCmds engineCmds = (ServiceCmds)(SingleWeFiApp.getInstance().cmds());
		// The JSON is produced again for each client, not once for the whole broadcast.
		String measurementsAsJson = engineCmds.getMeasurementsAsJson();

		clnt.callback().onGetSessions(measurementsAsJson);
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
