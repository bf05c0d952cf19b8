/*
 * Callbacks that mark the start of service detection on an access point and deliver its result
 * with an integer id.
 */
package com.bratenor.dtct;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.dtct.TServiceDetectorResult;

public interface WfServiceDetectionNotifierItf extends WfUnknownItf
{
	public void DetectionStarted(AccessPointItf ap);
	public void DetectionResults(AccessPointItf ap,  TServiceDetectorResult result, int id);
}
