package com.bratenor.dtct;

import com.bratenor.conf.wrap.WfVerificationSiteItf;
import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

/**
 * Maintains the general area of Service detection, serves as shared resource
 * information.
 * 
 */
public interface ServiceDetectorItf extends WfUnknownItf
{

  /**
   * Called when the connecton switches mode at AP policy or failure.
   */
  void OnConnectionMode(boolean proxy_enabled, boolean captive_active);

  /**
   * Called by the local captive service.
   * 
   * @param enabled
   */
  void OnExtraLogging(boolean enabled);
  /**
   * If successful this means that there IS a WiFi connection
   * which has Internet access.
   * Success means at least one tester normally succeeded.
   *
   * Only this is used by the service detector except maybe for logging
   * purposes.
   * This is used by the connection managers who use it as a hint that
   * they should create a normal AP and then try again to connect.
   */
  void OnInternetExternallyDetected();

  /**
   * Called when the configuration changes and new verification sites
   * are available. It is expected that this is called immediately
   * after the component becomes active so that everything is initialized
   * with the proper data before any events arrive.
   * 
   * @param sites
   */
  void OnConfigurationChange(ArrayList<WfVerificationSiteItf> sites);

  /**
   * Special conditions when the currently connected AP does not seem
   * to provide real Internet access.
   * However we were forced to connect to it because we have no other choice.
   * Maybe it is right after a logoff request or someone pressed on the smart
   * connect manager button.
   * In that case we do want to endure a bad service (maybe even poor connection)
   * in order to get data out.
   */
  void OnForceLogin();
  
  /*
   * Signal detector it should do a test for the captive portal using
   * available detectors. This is used in cases where we assume from
   * the lack of connectivity that we are not connected through captive
   * portal. When connectivity returns, we actually try to test the
   * exitence of captive portal again.
   */
  void OnExternalDetectionRequest();
}
