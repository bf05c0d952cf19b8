/*
 * Contract for a file manager with Open and Close as its lifecycle calls. In between, it allocates
 * reader, writer and random-access file objects and acts on string paths: it makes and removes
 * directories, copies, zips, deletes, lists folders and checks existence. The directory calls
 * report through TCreateResult and TRemoveResult whether anything changed, and EnumFolderContents
 * narrows its listing by TDirEntryFilter.
 */
package com.bratenor.file;

import com.bratenor.lang.WfUnknownItf;

import java.io.IOException;
import java.util.ArrayList;

public interface FileMgrItf extends WfUnknownItf
{

    public void Open() throws IOException;

    public ReadFileItf AllocateReadFile();

    public WriteFileItf AllocateWriteFile();

    public RandomAccessFileItf AllocateRandomAccessFile();

    public TCreateResult MkDir(String _path) throws IOException;

    public TCreateResult MkParentDir(String _path) throws IOException;

    public TRemoveResult RmDir(String _path) throws IOException;

    public TRemoveResult RmParentDir(String file) throws IOException;

    public void CopyFile(String _src, String _dst) throws IOException;

    public void CreateZip(String _src, String _zipPath) throws IOException;

    public void DeleteFile(String _path) throws IOException;

    public ArrayList<DirEntryElementItf> EnumFolderContents(
            String _path, TDirEntryFilter _filter) throws IOException;

    public long GetLastModificationTimeInMillisSince1970UTC(String _path) throws IOException;

    public boolean FileExists(String _path) throws IOException;

    public boolean FolderExists(String _path) throws IOException;

    public void Close();

}
