/*
 * Declares the hooks the file-group manager calls: the name filter, the loading start, a
 * per-candidate open with its sorted index, a per-file validity check, the size limit and a debug
 * prefix.
 */
package com.bratenor.cache;

import com.bratenor.cache.type.TCacheLoadMode;
import com.bratenor.file.FileMgrItf;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

public interface WfCacheFilesMgrItf extends WfUnknownItf
{
	TCacheLoadMode StartLoading() throws WfException;
	WfCacheFileItf CreateAndOpenFile(FileMgrItf mFileMgr, int j, String fullPath) throws WfException;
	boolean PostLoadValidity(WfCacheFileItf file, int j);
	boolean CaresAboutFile(String str); 
	int MaxFiles();
	String PrefixForDebug();

}
