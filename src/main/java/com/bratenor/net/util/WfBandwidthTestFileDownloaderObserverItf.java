/*
 * Declares the same four bandwidth callbacks, with the same names and parameters, as
 * WfBandwidthFinderObserverItf, as a separate interface type.
 */
package com.bratenor.net.util;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TConnType;

public interface WfBandwidthTestFileDownloaderObserverItf extends WfUnknownItf
{
    public void BandwidthFinder_OnStartMeasuring (String url, TConnType connType, WfUnknownItf platformData, WfUnknownItf callerContext);
    
    public void BandwidthFinder_OnConnecting (String url, TConnType connType, WfUnknownItf platformData, WfUnknownItf callerContext);

    /**
     * avgBitsPerSecond is in bits per second, the same unit as the finder's own observer
     * interface.
     */
    public void BandwidthFinder_OnSuccess (long avgBitsPerSecond, TConnType connType, WfUnknownItf platformData, WfUnknownItf callerContext);
    
    /**
     * err is one of the TBandwidthFailure codes.
     */
    public void BandwidthFinder_OnFailure (TBandwidthFailure err, TConnType connType, WfUnknownItf platformData, WfUnknownItf callerContext);
}
