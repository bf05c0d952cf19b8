/*
 * Wraps the request that unregisters the client from the service and then clears the client's
 * local registration. The id is zeroed, the init state is set to NOT_INITIALIZED, and the callback
 * is told through onUnregister. Status is reported under UNREGISTER.
 */
package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/*
 * Used to Unregister to the WEFI engine.
 */
class UnregisterCallable extends WeFiClientCallable
{
  UnregisterCallable(WeFiBaseClient clnt)
  {
    super(clnt);
  }

  @Override
  public void reset(WeFiBaseClient clnt)
  {
    super.reset(clnt);
  }

  /*
   * Delegates to the service.
   */
  protected void innerCall() throws RemoteException
  {
    // If this throws RemoteException, the id reset, state change and onUnregister below are
    // skipped, leaving the local state untouched.
    m_clnt.m_serviceProxy.unregisterCallback(m_clnt.m_callback, m_clnt.m_id);
    m_clnt.m_id.setUniqueId(0L);
    m_clnt.setInitState(getClass().getName() + ".innerCall", WeANDSFResults.NOT_INITIALIZED);

    /*
     * Inform the caller that the operation has ended
     */
    m_clnt.m_callback.onUnregister();
  }

  public boolean validateInitialization()
  {
    return true;
  }

  @Override
  protected void sendStatusOnService(WeANDSFResults error) throws RemoteException
  {
    m_clnt.updateRequestStatus(WeFiRequests.UNREGISTER, error);
  }

  @Override
  protected boolean checkActionByState(WeFiBasicState state)
  {
    /* Allowed always */
    return true;
  }
}
