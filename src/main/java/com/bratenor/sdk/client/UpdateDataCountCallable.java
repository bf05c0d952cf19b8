/*
 * Wraps one request that adds to a named data counter. reset stores the api key, counter name and
 * amount, and innerCall forwards them, with the client's callback and id, to the service proxy.
 * The outcome is reported under UPDATE_DATA_COUNT.
 */
package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

public class UpdateDataCountCallable extends WeFiClientCallable
{
  private String m_apiKey;
  private String m_counterName;
  /**
   * The amount is passed as given, with no sign or range check here, so zero or negative values go
   * to the service unchanged.
   */
  private long m_countToAdd;

  /*
   * Constructor.
   */
  UpdateDataCountCallable(WeFiBaseClient clnt, String apiKey, String counterName, long countToAdd)
  {
    super(clnt);
    reset(clnt, apiKey, counterName, countToAdd);
  }
  
  public void reset(WeFiBaseClient clnt, String apiKey, String counterName, long countToAdd)
  {
    super.reset(clnt);
    m_apiKey = apiKey;
    m_counterName = counterName;
    m_countToAdd = countToAdd;
  }

  /*
   * Delegates to the service.
   */
  protected void innerCall() throws RemoteException
  {
    m_clnt.m_serviceProxy.updateDataCount(m_clnt.m_callback, m_clnt.m_id, m_apiKey, m_counterName, m_countToAdd);
  }

  public boolean validateInitialization()
  {
    return true;
  }

  @Override
  protected void sendStatusOnService(WeANDSFResults error) throws RemoteException
  {
    m_clnt.updateRequestStatus(WeFiRequests.UPDATE_DATA_COUNT, error);
  }

  @Override
  protected boolean checkActionByState(WeFiBasicState state)
  {
    return true;
  }

}
