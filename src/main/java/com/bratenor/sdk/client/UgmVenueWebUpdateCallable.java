/*
 * Wraps one venue web update request. reset stores the access point info, affinity, Ugm category
 * and dialog type. innerCall passes all four in that order, with the client's callback and id, to
 * the service proxy's ugmWebVenueUpdate. The outcome is reported under UGM_VENUE_WEB_UPDATE. Any
 * state is accepted and the initialization check always passes.
 */
package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

public class UgmVenueWebUpdateCallable extends WeFiClientCallable
{
  private WeANDSFWifiInfoRequest    m_apInfo;
  private WeFiApAffinity            m_affinity;
  private WeANDSFUgmCategory        m_ugmCategory;
  private UgmDialogType             m_type;

  /*
   * Constructor.
   */
  UgmVenueWebUpdateCallable(WeFiBaseClient clnt, WeANDSFWifiInfoRequest apInfo, WeFiApAffinity affinity,
                WeANDSFUgmCategory ugmCategory, UgmDialogType type)
  {
    super(clnt);
    // Delegates to reset so that a new instance and a reused one end up with the same four fields
    // set.
    reset(clnt, apInfo, affinity, ugmCategory, type);
  }
  
  public void reset(WeFiBaseClient clnt, WeANDSFWifiInfoRequest apInfo, WeFiApAffinity affinity,
                WeANDSFUgmCategory ugmCategory, UgmDialogType type)
  {
    super.reset(clnt);
    m_apInfo = apInfo;
    m_affinity = affinity;
    m_ugmCategory = ugmCategory;
    m_type = type;
  }

  /*
   * Delegates to the service.
   */
  protected void innerCall() throws RemoteException
  {
    m_clnt.m_serviceProxy.ugmWebVenueUpdate(m_clnt.m_callback, m_clnt.m_id, m_apInfo, m_affinity, m_ugmCategory, m_type);
  }

  public boolean validateInitialization()
  {
    // Returns true without looking at the four fields, so null values reach the service call
    // unchanged.
    return true;
  }

  @Override
  protected void sendStatusOnService(WeANDSFResults error) throws RemoteException
  {
    m_clnt.updateRequestStatus(WeFiRequests.UGM_VENUE_WEB_UPDATE, error);
  }

  @Override
  protected boolean checkActionByState(WeFiBasicState state)
  {
    return true;
  }

}
