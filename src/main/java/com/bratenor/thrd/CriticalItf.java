/*
 * An interface with paired calls to enter and leave a critical section.
 */
package com.bratenor.thrd;

import com.bratenor.lang.WfUnknownItf;

public interface CriticalItf extends WfUnknownItf
{
    void EnterCriticalSection();
    void LeaveCriticalSection();
}
