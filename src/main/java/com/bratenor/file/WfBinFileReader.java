/*
 * Typed binary reader that forwards every call to a WfReadFileBuffer made from the given file
 * manager, while Open and Close come from WfBufferedReadFile. A caller opens a file, reads values
 * with the same types and in the same order they were stored, then closes it. The typed reads
 * declare EOFException for data that runs out before a value is complete.
 */
package com.bratenor.file;

import java.io.EOFException;
import java.io.IOException;

public class WfBinFileReader extends WfBufferedReadFile
{






    /**
     * The only way to build one, since the constructor is private. Each reader gets its own new
     * buffer, so separate readers never share a file position.
     */
    public static WfBinFileReader Create(FileMgrItf fileMgr)
    {
        WfReadFileBuffer buf = WfReadFileBuffer.Create(fileMgr);
        WfBinFileReader self = new WfBinFileReader(buf);
        return self;
    }


    public int Read(byte[] buf, int offset, int maxBytes) throws IOException, IndexOutOfBoundsException
    {
        int result = mFileBuffer.Read(buf, offset, maxBytes);
        return result;
    }

    public boolean ReadBoolean() throws EOFException, IOException
    {
        boolean result = mFileBuffer.ReadBoolean();
        return result;
    }

    public byte ReadInt8() throws EOFException, IOException
    {
        byte result = mFileBuffer.ReadInt8();
        return result;
    }

    public short ReadInt16() throws EOFException, IOException
    {
        short result = mFileBuffer.ReadInt16();
        return result;
    }

    public int ReadInt32() throws EOFException, IOException
    {
        int result = mFileBuffer.ReadInt32();
        return result;
    }

    public long ReadInt64() throws EOFException, IOException
    {
        long result = mFileBuffer.ReadInt64();
        return result;
    }

    public float ReadFloat() throws EOFException, IOException
    {
        float result = mFileBuffer.ReadFloat();
        return result;
    }

    public double ReadDouble() throws EOFException, IOException
    {
        double result = mFileBuffer.ReadDouble();
        return result;
    }

    public String ReadUTF8() throws EOFException, IOException
    {
        String result = mFileBuffer.ReadUTF8();
        return result;
    }



    
    private WfBinFileReader(WfReadFileBuffer buf)
    {
        super(buf);
    }

}
