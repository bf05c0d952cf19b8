/*
 * Uploads a named file for a session over a given connection type, taking a
 * BehaviorFileUploadStatusItf callback that receives the session GUID.
 */
package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TConnType;

public interface BehaviorFileUploadProviderItf extends WfUnknownItf
{
	void BehaviorFileUploadProvider_UploadFile(String sessionGuid, 
								String fileName,
								TConnType connType,
								BehaviorFileUploadStatusItf statusItf);
}
