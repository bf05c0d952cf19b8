/*
 * Tells clients subscribed to onApAffinityChanged that the current access point's affinity
 * changed. The access point is named by the SSID and BSSID read from the extended state at the
 * moment each client is served.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public class ApAffinityChangedAction extends BroadcastRunnable {
	
	private WeFiExtendedState m_state;
	private WeFiApAffinity m_newAffinity;
	
	public ApAffinityChangedAction(SdkClientsSmartCollection clntsColl,
			WeFiExtendedState state, WeFiApAffinity newAffinity) {
		super(clntsColl);
		this.m_state = state;
		this.m_newAffinity = newAffinity;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId)
			throws RemoteException 
	{
		// The active access point is read again for every client, not once at construction.
		WeFiAPInfo activeAp = m_state.getActiveAP();
		// With no active access point there is no SSID or BSSID to report, so that client is sent
		// nothing and no error is raised.
		if (activeAp != null)
		{
			String ssid = activeAp.getSSID();
			String bssid = activeAp.getBSSIDAsString();
			
			clnt.callback().onApAffinityChanged(ssid, bssid, this.m_newAffinity);
		}

	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onApAffinityChanged;
	}

	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}

}
