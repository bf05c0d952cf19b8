/*
 * Declares operations for adding debug lines, concluded measures, copied files and sent measure
 * ids, then closing and sending collected debug info.
 */
package com.bratenor.behave.debug;

import com.bratenor.behave.StorageItemItf;
import com.bratenor.lang.WfUnknownItf;

public interface WfDebugInfoItf extends WfUnknownItf {
    public void AddDebugInfoLine(String line);
    public void AddConcludedMeasure(StorageItemItf measure);
    public void CopyFile(String path);
    public void AddSentMeasureId(long id);
    public void CloseSentMeasureIdsLine(String line);
    public void CloseAndSendCollectedDebugInfo();
}
