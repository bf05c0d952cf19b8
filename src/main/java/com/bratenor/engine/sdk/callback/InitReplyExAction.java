/*
 * Answers a client's initialization with an extended reply. The constructor captures settings and
 * extended state, and activate forwards both through the client's onInitReplyExtended callback
 * with a fixed OK result.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSettingsData;

public class InitReplyExAction extends BroadcastRunnable  {

	
	private WeFiSettingsData m_settingData;
	private WeFiExtendedState m_state;
	
	public InitReplyExAction(SdkClientsSmartCollection clntsColl,WeFiSettingsData data,WeFiExtendedState state) 
	{
		super(clntsColl);
		m_settingData=data;
		m_state=state;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException 
	{
		LOG.ds("InitReplyExAction.activate called ");
		// The result code is always OK and the last argument is always null. Each call passes the
		// same state and settings references captured at construction.
		clnt.callback().onInitReplyExtended(clntId, WeANDSFResults.OK, m_state, m_settingData,null);
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() 
	{
		return WeFiCallbackBitFlags.onInitReplyExtended;
	}


	@Override
	public boolean nullCallbackAllowed() 
	{
		return false;
	}

}
