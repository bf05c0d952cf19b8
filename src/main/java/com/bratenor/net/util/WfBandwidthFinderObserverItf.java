/*
 * Callbacks a WfBandwidthFinder makes during one test: OnConnecting before name resolution,
 * OnStartMeasuring once connected, then at most one of OnSuccess or OnFailure. The last two
 * arguments are handed back exactly as given to Start.
 */
package com.bratenor.net.util;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TConnType;

public interface WfBandwidthFinderObserverItf extends WfUnknownItf
{
    /**
     * Called on the test thread; the timing starts right after this returns.
     */
    public void BandwidthFinder_OnStartMeasuring (String url, TConnType connType, WfUnknownItf platformData, WfUnknownItf callerContext);
    
    /**
     * The test is cancelled if Cancel is called from within this method.
     */
    public void BandwidthFinder_OnConnecting (String url, TConnType connType, WfUnknownItf platformData, WfUnknownItf callerContext);

    /**
     * avgBitsPerSecond is total bytes * 8000 / elapsed milliseconds, in integer arithmetic.
     */
    public void BandwidthFinder_OnSuccess (long avgBitsPerSecond, TConnType connType, WfUnknownItf platformData, WfUnknownItf callerContext);
    
    /**
     * err comes from the socket error mapping, the data size checks, the wrong-network check or
     * the sanity check.
     */
    public void BandwidthFinder_OnFailure (TBandwidthFailure err, TConnType connType, WfUnknownItf platformData, WfUnknownItf callerContext);
}
