/*
 * Runs one internet check at a time against a home verification site by building a WfStateEnv and
 * handing it to a new WfStateMachine. The observer, login data, SSID, special log and id given to
 * Create are copied into every env, while the timeouts, site, connection mode and logging flag
 * come with each Start call. mActive, guarded by the instance lock, makes a second Start throw;
 * only Cancel resets it.
 */
package com.bratenor.dtct;

import com.bratenor.conf.wrap.WfVerificationSiteItf;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.types.TConnMode;
import com.bratenor.xcpt.WfException;

public class WfInternetTester
  implements WfUnknownItf
{
  private int mId;
  private WfStateMachine mWisprStateMachine;
  private boolean mActive;
  private WfInternetTesterObserverItf mInternetTesterObserver;
  private WfLoginData mLoginData;
  private String mSsidString;
  private static String module = "InetTest";
  private WfSpecialLogItf mSpecialLog;

  public static WfInternetTester Create(WfInternetTesterObserverItf siteVerificationObserver, int id, WfLoginData loginData, String ssidString, WfSpecialLogItf specialLog)
    throws WfException
  {
    WfInternetTester self = new WfInternetTester(siteVerificationObserver, id, loginData, ssidString, specialLog);
    return self;
  }

  private WfInternetTester(WfInternetTesterObserverItf siteVerificationObserver, int id, WfLoginData loginData, String ssidString, WfSpecialLogItf specialLog)
  {
    this.mInternetTesterObserver = siteVerificationObserver;
    this.mId = id;
    this.mLoginData = loginData;
    this.mSsidString = ssidString;
    this.mSpecialLog = specialLog;
  }

  public int GetId() {
    return this.mId;
  }

  /**
   * The home-site check runs before the lock is taken, so a non-home site throws even while a
   * check is active. For a home site, each fresh env starts with status IT_STATUS_OK and not
   * captive.
   */
  public void Start(WfVerificationSiteItf site, int timeoutMilli, int wisprTimeoutMilli, TConnMode connMode, boolean extraLogging) throws WfException
  {
    if (!site.IsHomeSite()) {
      if (WfLog.mLevel >= 2) {
        WfLog.Warn(module, new StringBuilder("WfInternetTester.Start: external site ").append(site.GetName()).append(" ignored."));
      }
      WfException throwable = new WfException("External sites can't be used for service detection.");
      throw (WfLog.LogThrowable("WfInternetTester", throwable));
    }

    synchronized (this) {
      if (this.mActive)
      {
        WfException throwable = new WfException("Site Verification is active");
        throw (WfLog.LogThrowable("WfInternetTester", throwable));
      }

      WfStateEnv env = WfStateEnv.Create(this.mId);

      env.mStatus = InternetTesterStatus.IT_STATUS_OK;

      env.mIsCaptive = false;

      env.mTimeoutMilli = timeoutMilli;
      env.mWisprTimeoutMilli = wisprTimeoutMilli;
      env.mSite = site;
      env.mInternetTesterObserver = this.mInternetTesterObserver;
      env.mLoginData = this.mLoginData;
      env.mSsidString = this.mSsidString;
      env.mSpecialLog = this.mSpecialLog;

      env.SetConnModeFlags(connMode);
      env.SetExtraLogging(extraLogging);

      // Each Start replaces the previous machine reference with a new machine.
      this.mWisprStateMachine = WfStateMachine.Create();
      this.mActive = true;
      this.mWisprStateMachine.Start(env);
    }
  }

  /**
   * Cancels the machine only while active. Calling Cancel when idle just clears the flag, and the
   * machine reference stays set either way.
   */
  public void Cancel() {
    synchronized (this) {
      if (this.mActive) {
        this.mWisprStateMachine.Cancel();
      }
      this.mActive = false;
    }
  }
}
