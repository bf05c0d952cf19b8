package com.bratenor.thrd;

import com.bratenor.lang.WfUnknownItf;

/**
 * Work to run off the calling thread through LaunchAsyncOperation.
 */
public interface WfAsyncItf extends WfUnknownItf
{
    /// Long operation to be performed asynchronously
    /// Returns exit status code
    int StartLongOperation();

}
