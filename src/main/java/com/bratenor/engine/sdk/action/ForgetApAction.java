/*
 * Forwards an SDK client's request to forget an access point. The action is queued through
 * SdkDirectRunnable, and activate passes the stored AP info to forgetAP without reporting back to
 * the client.
 */
package com.bratenor.engine.sdk.action;

import android.os.RemoteException;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class ForgetApAction extends SdkDirectRunnable 
{
	public ForgetApAction(WeFiSdkClientIdentity clntId, SdkEventsHandler sdkEvntsHndlr, WeFiAPInfo apInfo)
	{
		super(clntId, sdkEvntsHndlr);

		m_apInfo = apInfo;
	}
	
	// overrides
	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException
	{
        SingleServiceContext.getInstance().cmds().forgetAP(m_apInfo);
	}

	@Override
	public boolean nullCallbackAllowed()
	{
		// Declares that a client callback is required, as the other client-directed actions here
		// do.
		return false;
	}

	// members
	private WeFiAPInfo m_apInfo;
}
