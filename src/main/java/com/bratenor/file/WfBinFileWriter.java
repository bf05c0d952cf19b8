/*
 * Typed binary writer that appends each value to a WfWriteFileBuffer made from the given file
 * manager, while opening, replacing and closing come from WfBufferedWriteFile. Its typed calls
 * pair by name with the reads of WfBinFileReader.
 */
package com.bratenor.file;

import java.io.IOException;

public class WfBinFileWriter extends WfBufferedWriteFile
{






    /**
     * The only way to build one, since the constructor is private; each writer gets its own new
     * buffer.
     */
    public static WfBinFileWriter Create(FileMgrItf fileMgr)
    {
        WfWriteFileBuffer buf = WfWriteFileBuffer.Create(fileMgr);
        WfBinFileWriter self = new WfBinFileWriter(buf);
        return self;
    }

    public void Write(byte[] buf, int offset, int numBytes) throws IOException
    {
        mFileBuffer.Add(buf, offset, numBytes);
    }

    public void WriteBoolean(boolean b) throws IOException
    {
        mFileBuffer.AddBoolean(b);
    }
    
    public void WriteInt8(byte b) throws IOException
    {
        mFileBuffer.AddInt8(b);
    }

    public void WriteInt16(short v) throws IOException
    {
        mFileBuffer.AddInt16(v);
    }

    public void WriteInt32(int v) throws IOException
    {
        mFileBuffer.AddInt32(v);
    }

    public void WriteInt64(long v) throws IOException
    {
        mFileBuffer.AddInt64(v);
    }

    public void WriteFloat(float v) throws IOException
    {
        mFileBuffer.AddFloat(v);
    }

    public void WriteDouble(double v) throws IOException
    {
        mFileBuffer.AddDouble(v);
    }

    public void WriteUTF8(String s) throws IOException
    {
        mFileBuffer.AddUTF8(s);
    }


    
    private WfBinFileWriter(WfWriteFileBuffer buf)
    {
        super(buf);
    }

}
