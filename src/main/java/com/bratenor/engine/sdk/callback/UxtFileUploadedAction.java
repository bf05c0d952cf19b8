/*
 * Reports the name of an uploaded file to a client through onUxtFileUploaded. The name is stored
 * at construction and passed on unchanged, even when it is null.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class UxtFileUploadedAction extends BroadcastRunnable
{
	private String m_uxtFileName;

	public UxtFileUploadedAction(SdkClientsSmartCollection clntsColl,String uxtFileName) 
	{
		super(clntsColl);
		m_uxtFileName = uxtFileName;
	}
	
	@Override
	public void activate(SdkClient clnt,WeFiSdkClientIdentity clntId) throws RemoteException 
	{
		clnt.callback().onUxtFileUploaded(m_uxtFileName);
	}
	

	@Override
	public boolean nullCallbackAllowed() {	return false; }

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		// The flag returned is onGetTechInfo, while activate invokes onUxtFileUploaded.
		return WeFiCallbackBitFlags.onGetTechInfo;
	}

}
