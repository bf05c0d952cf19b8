/*
 * Delivers a Wi-Fi state change to SDK clients as a broadcast task. The constructor captures the
 * client collection, the state snapshot and the shared delay-action map. activate is then called
 * for a client: it records the Wi-Fi on/off last-use time and forwards the snapshot to that
 * client's callback.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.RequiredDelayActions;
import com.bratenor.engine.sdk.RequiredDelayActionsMap;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class WiFiStateChanged extends BroadcastRunnable {

     
	private WeFiExtendedState		m_wefiState;
	private RequiredDelayActionsMap m_timedActions;

	public WiFiStateChanged( SdkClientsSmartCollection clntsColl,
			                 WeFiExtendedState wefiState,
			                 RequiredDelayActionsMap tActns){

		super(clntsColl);
		m_wefiState = wefiState;
		m_timedActions = tActns;
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onWiFiStateChanged;
	}

	@Override
	public void activate( SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		//must sets as soon as sending
		m_timedActions.setLastUse(RequiredDelayActions.WIFI_ON_OFF);

		// The last-use mark is set before this remote call, so it stays recorded even if the call
		// throws RemoteException.
		clnt.callback().onWiFiStateChanged(m_wefiState);				
	}

}
