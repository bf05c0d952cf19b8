/*
 * Controls a talker's conversation: it can start, cancel or force the talk and feed it events, and
 * ForceTalking reports why a forced talk could not begin.
 */
package com.bratenor.srvr;

import com.bratenor.lang.WfUnknownItf;

public interface ServerTalkerItf extends WfUnknownItf
{
	boolean IsCurrentlyTalking();
	boolean StartTalking(WfUnknownItf context, String reason);
	void Cancel (String reason);
	void ResetCnc (String reason);
	void OnInfoInitialized();
	void OnScanReceived();
	void OnInternetTestResult(boolean success);
	TForceTalkResult ForceTalking(WfUnknownItf context);
}
