/*
 * Forwards one internal command to the service proxy with the client's callback and id, reporting
 * progress under INTERNAL_CMD; its initialization and state checks always pass.
 */
package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiInternalCmds;
import com.bratenor.sdk.common.WeFiRequests;

public class internalCmdsCallable extends WeFiClientCallable {

	WeFiInternalCmds m_cmd;

	internalCmdsCallable(WeFiBaseClient clnt, WeFiInternalCmds cmd) {
		super(clnt);
		// The base constructor already ran the one-argument reset; this overload repeats it and
		// also stores the command, so a reused instance can get a new command.
		reset(clnt,cmd);
	}

	public void reset(WeFiBaseClient clnt,WeFiInternalCmds cmd) {
		super.reset(clnt);
		m_cmd =cmd;
	}


	@Override
	protected void innerCall() throws RemoteException {
		LOG.d("internalCmdsCallable - m_cmd=",m_cmd,",m_clnt",m_clnt);
		m_clnt.m_serviceProxy.internalCmd(m_clnt.m_callback, m_clnt.m_id,m_cmd);
	}

	@Override
	public boolean validateInitialization() {
		return true;
	}
	@Override
	protected void sendStatusOnService(WeANDSFResults error) throws RemoteException {
		m_clnt.updateRequestStatus(WeFiRequests.INTERNAL_CMD, error);
	}

	@Override
	protected boolean checkActionByState(WeFiBasicState state) {
		return true;
	}

}
