/*
 * Opens a file for an SDK client. Queued through SdkDirectRunnable, activate casts the service
 * commands to ServiceCmds and calls openFile with the stored name and copy-only flag. Nothing is
 * sent back to the client.
 */
package com.bratenor.engine.sdk.action;

import android.os.RemoteException;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class OpenFileAction extends SdkDirectRunnable 
{
	// constructors & initializers
	public OpenFileAction(WeFiSdkClientIdentity clntId, SdkEventsHandler sdkEvntsHndlr, 
	                      String fileName,boolean isCopyOnly)
	{
		super(clntId, sdkEvntsHndlr);

        m_fileName = fileName;
        // Passed unchanged as openFile's second argument.
        m_isCopyOnly = isCopyOnly;
	}
	
	// overrides
	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException
	{
		 ((ServiceCmds)(SingleServiceContext.getInstance().cmds())).openFile(m_fileName,m_isCopyOnly);
	}

	@Override
	public boolean nullCallbackAllowed()
	{
		// False even though activate never uses the client callback, matching the other
		// client-directed actions.
		return false;
	}

	// members
    private String m_fileName;
    private boolean m_isCopyOnly;
}
