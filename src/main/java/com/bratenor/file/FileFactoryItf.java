/*
 * Factory contract that hands out file managers and takes them back on release.
 */
package com.bratenor.file;

import com.bratenor.lang.WfUnknownItf;

public interface FileFactoryItf extends WfUnknownItf
{
    public FileMgrItf CreateFileMgr();
    public void ReleaseFileMgr(FileMgrItf fileMgr);
}
