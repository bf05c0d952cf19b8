/*
 * Broadcasts a settings change to a client. The new extended state, the changed property and the
 * full settings data are all captured at construction and passed together to
 * onWeFiSettingsChanged.
 */
package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSettingsData;

public class SettingsChangedAction extends BroadcastRunnable 
{
	private WeFiSettingsData m_weANDSFSetting;
	private WeFiExtendedState m_newState;
	private SettingsProperties m_property;

	public SettingsChangedAction(SdkClientsSmartCollection clntsColl,WeFiExtendedState newState,SettingsProperties property,WeFiSettingsData weANDSFSetting) 
	{
		super(clntsColl);
		m_weANDSFSetting = weANDSFSetting;
		m_newState = newState;
		m_property = property;
	}

	@Override
	public void activate(SdkClient clnt,WeFiSdkClientIdentity clntId) throws RemoteException
	{
		// Only the changed property is logged, not the state or the settings data.
		LOG.d("SettingsChangedAction: prop=",m_property);
		clnt.callback().onWeFiSettingsChanged(m_newState,m_property,m_weANDSFSetting);
	}


	@Override
	protected WeFiCallbackBitFlags matchingCallback() 
	{
		// The flag returned is onGetWeANDSFSetting, while activate invokes onWeFiSettingsChanged.
		return WeFiCallbackBitFlags.onGetWeANDSFSetting;
	}

	@Override
	public boolean nullCallbackAllowed() 
	{
		return false;
	}
}
