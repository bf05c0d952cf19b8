package com.bratenor.net;

import com.bratenor.lang.WfUnknownItf;

/** Receiver of async notification to start from {@link WfSocketItf}. Instantiate it somewhere and use as "context" parameter in the various socket functions*/
public interface WfSocketObserverItf extends WfUnknownItf
{
    /** Notification that an asynchronous operation was started.
     *
     * @param socket The socket object.
     */
	void Socket_OnAsynchronousStart(WfUnknownItf socket);
}
