/*
 * Asks the service to join an access point with a password for one SDK client. The action runs
 * through SdkDirectRunnable, and activate checks the extended state first. With Wi-Fi on, it
 * passes the AP info and password to the service commands' connect; otherwise it reports
 * WIFI_DISABLED back to the client.
 */
package com.bratenor.engine.sdk.action;

import android.os.RemoteException;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class ConnectWithPassAction extends SdkDirectRunnable 
{
	// constructors & initializers
	public ConnectWithPassAction(WeFiSdkClientIdentity clntId, SdkEventsHandler sdkEvntsHndlr, WeFiAPInfo apInfo, String pass)
	{
		super(clntId, sdkEvntsHndlr);

		m_apInfo = apInfo;
		m_password = pass;
	}
	
	// overrides
	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException
	{
		if (state().isWiFiOn())
		{
	        // Unlike ConnectAction, which passes null here, this passes the stored password as the
	        // second argument.
	        SingleServiceContext.getInstance().cmds().connect(m_apInfo, m_password, true);
		}
		else
		{
			// With Wi-Fi off, the client hears at once that Wi-Fi is disabled instead of waiting for
			// a connect attempt.
			clnt.callback().onConnectRequestEnded(WeFiConnectEndReason.WIFI_DISABLED, state());
		}
	}

	@Override
	public boolean nullCallbackAllowed()
	{
		return false;
	}

	// members
	private WeFiAPInfo m_apInfo;
	private String m_password;

}
