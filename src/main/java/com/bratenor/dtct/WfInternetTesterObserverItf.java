/*
 * Callback set through which an internet test reports back, each call carrying an integer id. It
 * delivers the final result with its notification parameters, the measured WISPr and
 * captive-portal login details, a question whether to stay active once the connection is OK, and a
 * timeout notice.
 */
package com.bratenor.dtct;

import com.bratenor.dtct.wispr.TWisprProxyValues;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TCaptiveLoginType;

public abstract interface WfInternetTesterObserverItf
  extends WfUnknownItf
{
  public abstract void InternetTester_OnResults(TInternalServiceDetectorResult result, int id, WfOpnConnectNotificationParamsItf notificationParams, boolean flag, long value);

  public abstract void InternetTester_MeasuredWisprDetails(String detail1, String detail2, String detail3, String detail4, TWisprProxyValues proxyValues, String detail5, int id);

  public abstract void InternetTester_MeasuredCaptiveDetails(TCaptiveLoginType loginType, String detail1, String detail2, int id);

  public abstract boolean InternetTester_OnConnectionOkCheckIfShouldRemainActive(int id);

  public abstract void InternetTester_OnConnectionTimeout(int id);
}
