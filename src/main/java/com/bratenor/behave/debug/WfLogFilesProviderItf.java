/*
 * Declares a logger-properties toggle and a getter returning log files as string adapters.
 */
package com.bratenor.behave.debug;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

public interface WfLogFilesProviderItf extends WfUnknownItf {
    public void ChangeLoggerProperties(boolean enable);
    public ArrayList<WfStringAdapter> GetLogFiles();
}
