/*
 * Mutable holder of login state that detection code reads and writes through public fields. Create
 * sets only the captive connect data supplier. The untried credentials, the credentials iterator
 * and the HTML login data supplier start null, and the WISPr login flag starts false, for other
 * code to fill.
 */
package com.bratenor.dtct;

import com.bratenor.dtct.html.WfHtmlLoginDataSupplierItf;
import com.bratenor.dtct.wispr.WfWisprCredentialsIteratorItf;
import com.bratenor.dtct.wispr.WfWisprCredentialsItf;
import com.bratenor.lang.WfUnknownItf;

public class WfLoginData
  implements WfUnknownItf
{
  public WfWisprCredentialsItf mCredentialsNotTriedYet;
  public WfWisprCredentialsIteratorItf mCredsIterator;
  public boolean mIsLoggedInViaWispr;
  public WfHtmlLoginDataSupplierItf mHtmlLoginDataSupplier;
  public WfCaptiveConnectDataSupplierItf mCaptiveConnectDataSupplier;

  public static WfLoginData Create(WfCaptiveConnectDataSupplierItf captiveConnectDataSupplier)
  {
    WfLoginData self = new WfLoginData(captiveConnectDataSupplier);
    return self;
  }

  private WfLoginData(WfCaptiveConnectDataSupplierItf captiveConnectDataSupplier)
  {
    this.mCaptiveConnectDataSupplier = captiveConnectDataSupplier;
  }
}
