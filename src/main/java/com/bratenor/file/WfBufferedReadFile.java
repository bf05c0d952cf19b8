/*
 * Package-private base that owns a WfReadFileBuffer and forwards Open and Close to it. Subclasses
 * add their read calls against the same mFileBuffer.
 */
package com.bratenor.file;

import com.bratenor.lang.WfUnknownItf;

import java.io.IOException;

abstract class WfBufferedReadFile implements WfUnknownItf
{



    protected WfReadFileBuffer mFileBuffer;




    public void Open(String fileName) throws IOException
    {
        mFileBuffer.Open(fileName);
    }

    public void Close() throws IOException
    {
        mFileBuffer.Close();
    }


    public WfBufferedReadFile(WfReadFileBuffer buf)
    {
        mFileBuffer = buf;
    }

}
