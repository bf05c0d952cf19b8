/*
 * Callback that receives the session GUID once a file upload completes.
 */
package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;

public interface BehaviorFileUploadStatusItf extends WfUnknownItf
{
	void BehaviorFileUploadStatus_OnComplete(String sessionGuid);			
}
