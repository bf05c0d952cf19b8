/*
 * Answers clients subscribed to onInitReplyBasic with the basic init reply.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class InitReplyAction extends BroadcastRunnable {

	private WeFiExtendedState m_state;
	
	public InitReplyAction(SdkClientsSmartCollection clntsColl,WeFiExtendedState state) {
		super(clntsColl);
		m_state = state;
	}
	

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException 
	{		
		LOG.ds("InitReplyAction.activate called ");

		// The reply always carries OK, together with the identity of the client being served and
		// the state given at construction.
		clnt.callback().onInitReplyBasic(clntId, WeANDSFResults.OK, m_state);
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onInitReplyBasic;
	}
	
	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}

}
