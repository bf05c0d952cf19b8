package com.bratenor.file;

import com.bratenor.lang.WfUnknownItf;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An interface of a write-file object.
 * This file is accessed as a binary stream of bytes.
 */
public interface WriteFileItf extends WfUnknownItf
{
    /**
     * Opens a file for writing.
     * @param filename The name of the file to open.
     * @throws FileNotFoundException
     * @throws IOException
     */
    public void Open(String filename)
                    throws FileNotFoundException, IOException;
    
    /**
     * Opens a file with a given position.
     * @param filename The name of the file to open.
     * @throws FileNotFoundException
     * @throws IOException
     */
    public void OpenEx(String filename, TOpenPos pos)
                           throws FileNotFoundException, IOException;
    
    /**
     * Replaces a (probably existing) file with another one.
     * Opens the new file for writing.
     * @param filename The name of the file to open.
     * @throws FileNotFoundException
     * @throws IOException
     */
    public void Replace(String filename)
                    throws FileNotFoundException, IOException;
    
    /** Close an opened write file. Be aware the operation may throws IOException. */
    public void Close() throws IOException;
    
    /**  Write a sequence of bytes to the file. **/
    public void Write(byte[] buf, int offset, int length) throws IOException;
}
