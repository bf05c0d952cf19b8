/*
 * Package-private base that owns a WfWriteFileBuffer and forwards the open, replace and close
 * calls to it. Subclasses add data through the same mFileBuffer.
 */
package com.bratenor.file;

import com.bratenor.lang.WfUnknownItf;

import java.io.FileNotFoundException;
import java.io.IOException;

abstract class WfBufferedWriteFile implements WfUnknownItf
{



    protected WfWriteFileBuffer mFileBuffer;




    public void Open(String fileName) throws FileNotFoundException, IOException
    {
        mFileBuffer.Open(fileName);
    }

    /**
     * Unlike Open, this lets the caller choose START or END from TOpenPos as the place where
     * writing begins.
     */
    public void OpenEx(String fileName, TOpenPos openPos) throws FileNotFoundException, IOException
    {
        mFileBuffer.OpenEx(fileName, openPos);
    }

    public void Replace(String fileName) throws FileNotFoundException, IOException
    {
        mFileBuffer.Replace(fileName);
    }

    public void Close() throws IOException
    {
        mFileBuffer.Close();
    }


    public WfBufferedWriteFile(WfWriteFileBuffer buf)
    {
        mFileBuffer = buf;
    }

}
