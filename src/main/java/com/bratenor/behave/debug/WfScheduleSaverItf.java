/*
 * Declares one operation that receives a long time for the next schedule.
 */
package com.bratenor.behave.debug;

import com.bratenor.lang.WfUnknownItf;

public interface WfScheduleSaverItf extends WfUnknownItf {
    public void SaveNextSchedule(long when);
}
