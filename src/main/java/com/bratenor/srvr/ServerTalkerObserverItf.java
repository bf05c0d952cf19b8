/*
 * Callbacks that a talker sends to its observer: connection and final results, progress, received
 * settings such as log config, scan interval and session id, and the steps of a new-version
 * download. Every method is void except ServerTalker_IsInfoAvailable, the one call whose answer
 * goes back to the caller.
 */
package com.bratenor.srvr;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TUpdateImportance;

import wefi.cl.ReqBehaviorV10;

public interface ServerTalkerObserverItf extends WfUnknownItf
{
	abstract void ServerTalker_OnConnectResult(boolean successful, long timestamp, long latency);
	abstract void ServerTalker_OnFinalResult(TServerTalkerResult result);
	abstract void ServerTalker_OnLatencyHost(String host);
	abstract void ServerTalker_OnProgress(TServerTalkerProgress progress);
	abstract void ServerTalker_OnLogConfig(long configValue);
	abstract void ServerTalker_OnNewVersionAvailable(String versionName, long totalBytesSize, TUpdateImportance importance,
			String downloadUrl, String signature, int currentDownloadedBytesSize);
	abstract void ServerTalker_OnDownloadedVersionNoLongerAvailable();
	abstract void ServerTalker_OnVersionDownloadCompleted(boolean successful);
	abstract void ServerTalker_OnVersionDownloadProgress(int bytesReadUpToNow);
	abstract void ServerTalker_OnVersionDownloadSizeFound(int bytesSize);
	abstract void ServerTalker_OnVersionDownloadStart();
	abstract void ServerTalker_OnNewSessionId(String sessionId);
	abstract void ServerTalker_OnCommercialRequest(String url, boolean isOverlay);
	abstract void ServerTalker_OnScanInterval(int scanIntervalMS);

	/**
	 * Unlike the event callbacks, this one returns a boolean answer to the caller.
	 */
	abstract boolean ServerTalker_IsInfoAvailable();

	abstract void ServerTalker_OnBehaviourRequestSent(ReqBehaviorV10 req);
}
