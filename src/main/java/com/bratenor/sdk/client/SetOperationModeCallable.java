/*
 * Wraps one request that sets the client's operation mode. reset stores the mode, and innerCall
 * forwards it, with the client's callback and id, to the service proxy. The outcome is reported
 * under SET_OPERATION_MODE.
 */
package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/* Used to set the mode of operation of WEFI. */
public class SetOperationModeCallable extends WeFiClientCallable
{
  /**
   * Has package access, so code in the same package can read or replace the mode between reset and
   * innerCall.
   */
  ProvisionClientMode m_clientMode;

  /*
   * Constructor.
   */
  SetOperationModeCallable(WeFiBaseClient clnt, 
              ProvisionClientMode clientMode)
  {
    super(clnt);
    reset(clnt, clientMode);
  }
  
  public void reset(WeFiBaseClient clnt, ProvisionClientMode clientMode)
  {
    super.reset(clnt);
    m_clientMode = clientMode;
  }

  
  /*
   * Delegates to the service.
   */
  protected void innerCall() throws RemoteException
  {
    m_clnt.m_serviceProxy.setOperationMode(m_clnt.m_callback, m_clnt.m_id, m_clientMode);
  }

  public boolean validateInitialization()
  {
    return true;
  }

  @Override
  protected void sendStatusOnService(WeANDSFResults error) throws RemoteException
  {
    m_clnt.updateRequestStatus(WeFiRequests.SET_OPERATION_MODE, error);
  }

  @Override
  protected boolean checkActionByState(WeFiBasicState state)
  {
    // Accepts any state, so the mode can be set whatever state the client is in.
    return true;
  }

}
