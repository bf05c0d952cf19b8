/*
 * Read-only view of a directory entry's name and whether it is a file or a folder.
 */
package com.bratenor.file;

import com.bratenor.lang.WfUnknownItf;

public interface DirEntryElementItf extends WfUnknownItf
{
    public String GetName();
    public boolean IsFile();
    public boolean IsFolder();
}
