/*
 * Contract the wrappers rely on: they report byte counts under a connection type and ask whether
 * download or upload is closed.
 */
package com.bratenor.net.fgate;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TConnType;

public interface WfFloodgateItf extends WfUnknownItf
{

	void OnDownloadedBytes (TConnType connType, long byteCount);

	void OnUploadedBytes (TConnType connType, long byteCount);

	boolean IsDownloadClosed (TConnType connType);

	boolean IsUploadClosed (TConnType connType);

	String GetDebugString ();

}
