package com.bratenor.cache;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.TWfHttpResult;

/**
 * Read-only view of a cache file's name, location, source url and download outcome.
 */
public interface WfCacheFileInfoItf extends WfUnknownItf {
	public abstract String GetFileName();

	public abstract String GetFilePath();

	public abstract String GetUrl();

	/**
	 * Status of the download that produced this file.
	 */
	public abstract TWfHttpResult GetFileDownloadResult();

	// Indicates whether the file is one that was downloaded just now, as part
	// of the higher-level operation that led to the getting of this object.
	public abstract boolean WasDownLoadedNow();

}
