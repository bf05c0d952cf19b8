package com.bratenor.engine.sdk.action;

import android.os.RemoteException;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

/**
 * Runs on the SDK task pool and asks the engine to connect to the given access point without a
 * password, reporting failure back when Wi-Fi is off.
 */
public class ConnectAction extends SdkDirectRunnable 
{
	// constructors & initializers
	public ConnectAction(WeFiSdkClientIdentity clntId, SdkEventsHandler sdkEvntsHndlr, WeFiAPInfo apInfo)
	{
		super(clntId, sdkEvntsHndlr);

		m_apInfo = apInfo;
	}
	
	// overrides
	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException
	{
		if (state().isWiFiOn())
		{
	        SingleServiceContext.getInstance().cmds().connect(m_apInfo, null, true);
		}
		else
		{
			// With Wi-Fi off no connect is attempted, so the client is told at once that Wi-Fi is
			// disabled.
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
}
