/*
 * Removes stored profiles for an SDK client. Queued through SdkDirectRunnable, activate passes the
 * stored RemoveProfilesType to removeProfiles and reports nothing back.
 */
package com.bratenor.engine.sdk.action;

import android.os.RemoteException;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class RemoveProfilesAction extends SdkDirectRunnable 
{
	// constructors & initializers
	public RemoveProfilesAction(WeFiSdkClientIdentity clntId, SdkEventsHandler sdkEvntsHndlr, RemoveProfilesType removeType)
	{
		super(clntId, sdkEvntsHndlr);

		m_removeProfilesType = removeType;
	}
	
	// overrides
	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException
	{
		SingleServiceContext.getInstance().cmds().removeProfiles(m_removeProfilesType);
	}

	@Override
	public boolean nullCallbackAllowed()
	{
		// Declares that a client callback is required, though activate here never calls the
		// client.
		return false;
	}

	// members
	private RemoveProfilesType m_removeProfilesType;
}
