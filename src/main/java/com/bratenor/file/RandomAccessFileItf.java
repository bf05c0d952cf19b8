/*
 * Contract for a file opened in a TOpenMode that can be read and written at chosen positions, with
 * Seek moving the pointer and SetSize changing the length. Pointer, size and position are all int,
 * so offsets are bounded by Integer.MAX_VALUE.
 */
package com.bratenor.file;

import com.bratenor.lang.WfUnknownItf;

import java.io.IOException;

public interface RandomAccessFileItf extends WfUnknownItf
{
    public void Open(String filename, TOpenMode openMode) throws IOException;
    
    public int GetFilePointer() throws IOException;
    
    public int GetSize() throws IOException;
    
    public void Seek(int position) throws IOException;
    
    public void SetSize(int size) throws IOException;
    
    /**
     * Declares IndexOutOfBoundsException for an offset and length that do not fit the buffer.
     */
    public int Read(byte[] buffer, int offset, int length) throws IOException, IndexOutOfBoundsException;
    
    public void Write(byte[] buffer, int offset, int length) throws IOException;
    
    public void Replace(String filename) throws IOException;
    
    public void Close() throws IOException;

}
