/*
 * Sequential read-only file contract: open a named file, query its int size, read bytes into a
 * buffer slice, then close it.
 */
package com.bratenor.file;

import com.bratenor.lang.WfUnknownItf;

import java.io.IOException;

public interface ReadFileItf extends WfUnknownItf
{
    public void Open(String filename) throws IOException;
    
    public int GetSize() throws IOException;
    
    public int Read(byte[] buffer, int offset, int length) throws IOException, IndexOutOfBoundsException;
    
    public void Close() throws IOException;

}
