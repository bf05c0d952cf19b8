package com.bratenor.cache;

import com.bratenor.file.FileMgrItf;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

public interface WfCacheFileItf extends WfUnknownItf {
	//Retrieves the cacheable file's name
	String GetFullPath();
	//Retrieves the file's name without any path associated with it
	String GetRelativeName();
	//Retrieves the file on WeFi server timestamp
	long GetServerTimeStamp(); 
	//Retrieves the file's modification time on the local file system
	long GetModificationTimeOnLocalFileSystem();
	//Indicates whether the file is flagged as a keep file
	boolean GetKeepFlag();
	//Flags the file as a keep file
	void SetKeepFlag(boolean toKeep);

	//True if it cannot be trusted or ignored
	boolean HasError();
	/**
	 * Marks the file as not to be trusted or used.
	 */
	void SetError(boolean hasError);

	/**
	 * Numeric id of the file within the cache.
	 */
	int GetFileId();
	
	//Opens the underlying file
	void Open(FileMgrItf fileMgr) throws WfException;
	//Closes the underlying file
	void Close();
}
