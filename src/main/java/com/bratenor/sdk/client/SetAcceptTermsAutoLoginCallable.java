/*
 * Wraps one request that sets whether terms are accepted with auto login for a realm. reset stores
 * the realm id and flag, and innerCall hands them, with the client's callback and id, to the
 * service proxy. sendStatusOnService reports the outcome under SET_ACCEPT_TERMS_AUTO_LOGIN.
 */
package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

public class SetAcceptTermsAutoLoginCallable extends WeFiClientCallable
{
  private String m_realmId;
  private boolean m_autoLogin;

  /*
   * Constructor.
   */
  SetAcceptTermsAutoLoginCallable(WeFiBaseClient clnt, String realmId, boolean autoLogin)
  {
    super(clnt);
    // Reuses reset so that a new instance and a reused one fill their fields the same way.
    reset(clnt, realmId, autoLogin);
  }
  
  public void reset(WeFiBaseClient clnt, String realmId, boolean autoLogin)
  {
    super.reset(clnt);
    m_realmId = realmId;
    m_autoLogin = autoLogin;
  }

  /*
   * Delegates to the service.
   */
  protected void innerCall() throws RemoteException
  {
    m_clnt.m_serviceProxy.setAcceptTermsAutoLoginCallable(m_clnt.m_callback, m_clnt.m_id, m_realmId, m_autoLogin);
  }

  public boolean validateInitialization()
  {
    return true;
  }

  @Override
  protected void sendStatusOnService(WeANDSFResults error) throws RemoteException
  {
    m_clnt.updateRequestStatus(WeFiRequests.SET_ACCEPT_TERMS_AUTO_LOGIN, error);
  }

  @Override
  protected boolean checkActionByState(WeFiBasicState state)
  {
    // Accepts every state, so this request is never blocked by the client's state.
    return true;
  }

}
