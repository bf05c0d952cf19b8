/*
 * Notifies clients subscribed to onCommCacheFileDownloaded that a cache file was fetched. It
 * passes the file name, full path and HTTP result text exactly as the constructor received them.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class CommCacheFileDownloadedAction extends BroadcastRunnable {
	
	private String m_fileName;
	private String m_fullPath;
	private String m_httpResult;
	
	public CommCacheFileDownloadedAction(SdkClientsSmartCollection clntsColl,
			String fileName, String fullPath, String httpResultStr) 
	{
		super(clntsColl);
		this.m_fileName = fileName;
		this.m_fullPath = fullPath;
		this.m_httpResult = httpResultStr;
	}


	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId)
			throws RemoteException 
	{
		// Every client gets the same three stored values; nothing is looked up at delivery time.
		clnt.callback().onCommCacheFileDownloaded(this.m_fileName, this.m_fullPath, this.m_httpResult);
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onCommCacheFileDownloaded;
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}
	
}
