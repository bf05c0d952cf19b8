/*
 * Creates a new FileMgr on each call; FileMgr holds no resources, so ReleaseFileMgr has nothing to
 * free.
 */
package com.bratenor.cross.factories.file;

import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileMgrItf;

public class FileFactory implements FileFactoryItf
{

	public FileMgrItf CreateFileMgr() throws OutOfMemoryError
	{
		FileMgrItf	fileMgr	= new FileMgr();
		return fileMgr;
	}

	public void ReleaseFileMgr(FileMgrItf fileMgr)
	{
		// Nothing to release
	}

}
