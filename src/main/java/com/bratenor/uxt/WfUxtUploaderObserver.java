package com.bratenor.uxt;

import com.bratenor.lang.WfUnknownItf;

/**
 * Told when a UXT file has reached the server.
 */
public interface WfUxtUploaderObserver extends WfUnknownItf
{
	void UxtUploader_OnUxtFileUploaded(String uxtFileName);
}
