package com.bratenor.dtct;

import com.bratenor.dtct.wispr.TWisprProxyValues;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.dtct.TAutoModeCaptiveStatus;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TCaptiveLoginType;

/**
 * Component which wishes to use the services provided by Service Detector should
 * implement this interface. Service Detector will call methods of this interface
 * in order to notify it's clients about operation results.
 * Client who wishes to start Service Detection operation should call startDetection() method
 * of Service Detection svc singleton.
 */
public interface ServiceDetectorObserverItf extends WfUnknownItf {

    /**
     * Called when Service detection operation locking session is established,
     * that is the time when the Service detection module becomes busy and can not serve other clients.
     */
    public void ServiceDetector_OnDetectionStarted();

    /**
     * Called when Service Detection operation is completed.
     * @param res - detection result.
     * @param canRetry - can retry detection operation when error occurred ?
     * @param errCode - error code, valid only when res = {@link TServiceDetectorResult#SDRES_ERROR}
     * @param notifyParams - additional notification info when notify to the UI is needed.
     * @param measuredTime - how long the detection operation took.
     */
    public void ServiceDetector_OnResult(TServiceDetectorResult res,
            boolean canRetry,
            int errCode,
            WfOpnConnectNotificationParamsItf notifyParams,
            long measuredTime,
            TAutoModeCaptiveStatus autoModeCaptiveStatus);

    /**
     * Called when captive portal details were measured during Service detection.
     * Available when result is not terminated by error.
     * @param loginType - captive portal login type.
     * @param loginURLAddr - captive portal login URL.
     * @param origHtmlPageBody - captive portal original HTML login page.
     */
    public void ServiceDetector_MeasuredCaptiveDetails(TCaptiveLoginType loginType,
            String loginURLAddr, String origHtmlPageBody);

    /**
     * Called when WISPr details were measured during Service detection(if configuration supports WISPr detection)
     * Available for load measurements purposes only when result is not terminated by error.
     * @param redirectSSID - SSID based on WISPR server proxy hString.
     * @param redirectBSSID - BSSID based on WISPR server proxy hString.
     * @param wisprLoginURLAddr - WISPr login URL.
     * @param wisprOrigHtmlPageBody - WISPr original HTML login page.
     * @param wisprProxyValues - WISPR proxy values, containing proxy address and proxy port.
     * @param wisprPageBody - raw WISPr HTML login page.
     */
    public void ServiceDetector_MeasuredWisprDetails(
	    String redirectSSID, String redirectBSSID,
	    String wisprLoginURLAddr, String wisprOrigHtmlPageBody,
	    TWisprProxyValues wisprProxyValues, String wisprPageBody);
}
