/*
 * A factory that launches asynchronous operations and creates critical-section objects. Either
 * call may throw WfException.
 */
package com.bratenor.thrd;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

public interface ThreadsFactoryItf extends WfUnknownItf
{
    void LaunchAsyncOperation(WfAsyncItf asyncOperation) throws WfException;

    CriticalItf CreateCritical() throws WfException;
}
