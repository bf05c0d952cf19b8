/*
 * When a client activates it, this action calls ErrorReportsMngr.sendAllReports and sends nothing
 * back through the client's callback; activate takes the client and its id but uses neither.
 */
package com.bratenor.engine.sdk.action;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class SendAllErrorsAction extends SdkDirectRunnable 
{   
    public SendAllErrorsAction(WeFiSdkClientIdentity clntId, SdkEventsHandler sdkEvntsHndlr)
    {
        super(clntId,sdkEvntsHndlr);
    }
	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException
	{		
			ErrorReportsMngr.sendAllReports();			
	}

    /**
     * Returning false declares that this action needs a client callback, unlike the init action,
     * which returns true.
     */
    @Override
    public boolean nullCallbackAllowed()    {  return false;    }
}
