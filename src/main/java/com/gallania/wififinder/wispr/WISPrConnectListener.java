/*
 * Receives each WISPr request's raw reply or error, keyed by request id.
 */
package com.gallania.wififinder.wispr;

public interface WISPrConnectListener
{
	void updateConnectStatus(int reqId, String response);

	void onError(int reqIf, String msg);
}
