/*
 * Wraps one request that changes a client setting. The property and its new data are held until
 * innerCall passes them, with the client's callback and id, to the service proxy. The outcome is
 * reported under SET_WEFI_PROPERTY.
 */
package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;

public class SetClientPropertyCallable extends WeFiClientCallable
{
  private SettingsProperties m_property;
  private WeFiSettingsData m_newData;

  /*
   * Constructor.
   */
  SetClientPropertyCallable(WeFiBaseClient clnt, SettingsProperties pro, WeFiSettingsData data)
  {
    super(clnt);
    m_property = pro;
    m_newData = data;
  }

  /**
   * Resets only the base state, so the property and data from the last setup stay in place for the
   * next innerCall.
   */
  public void reset(WeFiBaseClient clnt)
  {
    super.reset(clnt);
  }

  /*
   * Delegates to the service.
   */
  protected void innerCall() throws RemoteException
  {
    m_clnt.m_serviceProxy.setClientProperty(m_clnt.m_callback, m_clnt.m_id, m_property, m_newData);
  }

  public boolean validateInitialization()
  {
    return true;
  }

  @Override
  protected void sendStatusOnService(WeANDSFResults error) throws RemoteException
  {
    m_clnt.updateRequestStatus(WeFiRequests.SET_WEFI_PROPERTY, error);
  }

  @Override
  protected boolean checkActionByState(WeFiBasicState state)
  {
    return true;
  }

  /**
   * Full reuse path that replaces both the client binding and the values to send.
   */
  public void reset(WeFiBaseClient clnt, SettingsProperties pro, WeFiSettingsData data)
  {
    super.reset(clnt);
    m_property = pro;
    m_newData = data;
  }

}
