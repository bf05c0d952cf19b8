/*
 * Sends the stored Wi-Fi profile list to clients subscribed to onGetProfileListResponse.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiWifiConfiguration;

import java.util.List;

public class GetProfilesListAction extends BroadcastRunnable {

	List<WeFiDetailedWiFiConf> m_profilesList;
	
	public GetProfilesListAction(SdkClientsSmartCollection clntsColl, 
			List<WeFiDetailedWiFiConf> profilesList) 
	{
		super(clntsColl);
		m_profilesList = profilesList;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException 
	{
		// Each client gets its own WeFiWifiConfiguration wrapper built around the same list object
		// held by this action.
		clnt.callback().onGetProfileList(new WeFiWifiConfiguration(m_profilesList));
	}
	
	@Override
	public boolean nullCallbackAllowed() {
		return false;
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onGetProfileListResponse;
	}

}
