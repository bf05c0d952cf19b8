/*
 * Request that asks the service proxy to save a user name and password for a realm, with an
 * auto-login choice, together with the client's callback and identity. It reports its status under
 * SAVE_REALM_CREDENTIALS.
 */
package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

public class SaveCredentialsCallable extends WeFiClientCallable {

	private String	m_realmId;
	private String	m_userName;
	/**
	 * Held as a plain String until the call runs, and kept after it until reset replaces it.
	 */
	private String	m_password;
	private boolean	m_autoLogin;

	SaveCredentialsCallable(WeFiBaseClient clnt, String realmId, String userName, String password, boolean autoLogin) {
		super(clnt);
		reset(clnt, realmId, userName, password, autoLogin);
	}
	/**
	 * Replaces all four credential fields at once, so a reused request never mixes values from two
	 * calls.
	 */
	public void reset(WeFiBaseClient clnt,String realmId, String userName, String password, boolean autoLogin){
		super.reset(clnt);
		this.m_realmId = realmId;
		this.m_userName = userName;
		this.m_password = password;
		this.m_autoLogin = autoLogin;		
	}

	@Override
	protected void innerCall() throws RemoteException {
		m_clnt.m_serviceProxy.saveRealmCredentials(m_clnt.m_callback, m_clnt.m_id, m_realmId, m_userName, m_password, m_autoLogin);
	}
	
	@Override
	public boolean validateInitialization() {
		return true;
	}

	@Override
	protected void sendStatusOnService(WeANDSFResults error) throws RemoteException {
		m_clnt.updateRequestStatus(WeFiRequests.SAVE_REALM_CREDENTIALS, error);
	}

	@Override
	protected boolean checkActionByState(WeFiBasicState state)
	{
		return true;
	}

}
