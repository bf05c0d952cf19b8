/*
 * Answers clients subscribed to onGetFileListResponse with the file list read from the engine
 * commands.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

import java.util.List;

public class GetFileListAction extends BroadcastRunnable {

	public GetFileListAction(SdkClientsSmartCollection clntsColl) {
		super(clntsColl);
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException 
	{
		// The app's command object is cast to ServiceCmds; any other type fails here with a
		// ClassCastException.
		ServiceCmds engineCmds = (ServiceCmds)(SingleWeFiApp.getInstance().cmds());
		// The list is fetched again for each client, so later clients may see newer files.
		List<String> logFileList = engineCmds.getFileList();
		clnt.callback().onGetFileList(logFileList);
	}
	
	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onGetFileListResponse;
	}

}
