/*
 * Answers an SDK client's extended-state query. When run through SdkDirectRunnable, activate
 * passes the handler's current state to onWeFiExtendedStateReceived.
 */
package com.bratenor.engine.sdk.action;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class GetWeFiExtendedStateAction extends SdkDirectRunnable 
{
	public GetWeFiExtendedStateAction(WeFiSdkClientIdentity clntId, SdkEventsHandler sdkEvntsHndlr)
	{
		super(clntId, sdkEvntsHndlr);
	}

	// override
	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException
	{
		clnt.callback().onWeFiExtendedStateReceived(state());
        // Logged after the callback, so the line appears only if the remote call returned
        // normally.
        LOG.i("called onWeFiExtendedStateReceived");
	}

  @Override
  public boolean nullCallbackAllowed()
  {
    return false;
  }
}
