/*
 * Summarises a detection result and its state env into the connect notification values read
 * through the four getters. Construct runs once from Create and derives every value from the
 * result and from the env fields at that moment.
 */
package com.bratenor.dtct;

import com.bratenor.behave.notif.TOpnConnectFailReason;

public class WfOpnConnectNotificationParams
  implements WfOpnConnectNotificationParamsItf
{
  private boolean mConnectFailed;
  private boolean mWisprLoginSucceeded;
  private TOpnConnectFailReason mFailReason = TOpnConnectFailReason.OCFR_NO_RESPONSE;
  private int mWisprStatus;

  public static WfOpnConnectNotificationParams Create(TInternalServiceDetectorResult resultToReport, WfStateEnv env)
  {
    WfOpnConnectNotificationParams self = new WfOpnConnectNotificationParams();
    self.Construct(resultToReport, env);
    return self;
  }

  private WfOpnConnectNotificationParams()
  {
  }

  private void Construct(TInternalServiceDetectorResult resultToReport, WfStateEnv env)
  {
    this.mWisprStatus = -1;

    // With no env or no untried credentials, every value keeps its default: not failed, no WISPr
    // login, fail reason OCFR_NO_RESPONSE and WISPr status -1.
    if ((null == env) || (null == env.GetCredentialsNotTriedYet()))
    {
      return;
    }

    // Success means internet plus a WISPr login. Otherwise the first matching reason in the order
    // below wins, and a result that matches none of them is not reported as a failure.
    if ((resultToReport == TInternalServiceDetectorResult.ISDR_INTERNET) && 
      (env.IsLoggedInViaWispr())) {
      this.mWisprLoginSucceeded = true;
    }
    else
    {
      this.mConnectFailed = true;

      if (env.mNoResponse)
        this.mFailReason = TOpnConnectFailReason.OCFR_NO_RESPONSE;
      else if (env.mWisprTimeout)
        this.mFailReason = TOpnConnectFailReason.OCFR_WISPR_TIMEOUT;
      else if ((resultToReport == TInternalServiceDetectorResult.ISDR_NO_INTERNET) && 
        (env.IsLoggedInViaWispr()))
        this.mFailReason = TOpnConnectFailReason.OCFR_WISPR_OK_NO_INET;
      else if ((resultToReport == TInternalServiceDetectorResult.ISDR_CAPTIVE) && 
        (env.mMessageType == 0))
        this.mFailReason = TOpnConnectFailReason.OCFR_CAPTIVE_NO_WISPR;
      else if ((resultToReport == TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR) || 
        (resultToReport == TInternalServiceDetectorResult.ISDR_WISPR_LOGIN_REJECTED))
      {
        this.mFailReason = TOpnConnectFailReason.OCFR_WISPR_ERROR;
        // Packs both codes into one int, e.g. message type 2 and response code 255 give 20255.
        this.mWisprStatus = (env.mMessageType * 10000 + env.mResponseCode);
      }
      else
      {
        this.mConnectFailed = false;
      }
    }
  }

  public TOpnConnectFailReason FailReason()
  {
    return this.mFailReason;
  }

  public int WisprStatus()
  {
    return this.mWisprStatus;
  }

  public boolean WisprLoginSucceeded()
  {
    return this.mWisprLoginSucceeded;
  }

  public boolean ConnectFailed()
  {
    return this.mConnectFailed;
  }
}
