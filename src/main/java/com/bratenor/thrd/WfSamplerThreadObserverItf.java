package com.bratenor.thrd;

import com.bratenor.lang.WfUnknownItf;

/**
 * Asked after each sampling interval whether the sampler thread should keep going.
 */
public interface WfSamplerThreadObserverItf extends WfUnknownItf
{
    /// True indicates that sampling is to continue,
    /// false means that it is to stop and discard this thread
    boolean SamplerThread_OnIntervalElapsed();
}
