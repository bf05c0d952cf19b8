package com.bratenor.file;

import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.xcpt.WfException;

import java.io.IOException;

/**
 * TEXT-FILE-WRITER class.
 * Allows writing fairly big text files which do not fit into a single
 * string. 
 */
public class WfTextFileWriter extends WfBufferedWriteFile
{    
    /** Create a text-file-writer. **/
    public static WfTextFileWriter Create(FileMgrItf fileMgr)
    {
        // Plain and encrypted writers share DoCreate and differ only in the buffer they wrap.
        WfWriteFileBuffer fileBuffer = WfWriteFileBuffer.Create(fileMgr);
        return DoCreate(fileBuffer);
    }
    /** Create an encrypted text-file-writer. **/
    public static WfTextFileWriter CreateEncrypted(FileMgrItf fileMgr) throws WfException
    {
        // The key source and the size 16 match WfTextFileReader.CreateEncrypted, so the reader can
        // read what this writes.
        WfEncryptedWriteFileBuffer fileBuffer = WfEncryptedWriteFileBuffer.Create(fileMgr, WeFiFileUtils.FileTransformation(), 
                                                                                WeFiFileUtils.SecretKey(), 16);
        return DoCreate(fileBuffer);
    }
    
    /**
     * Write a string plus '\n'. 
     */
    public void WriteLine(String line) throws IOException
    {
        // get the UTF8-byte-rep of the string
        WfByteArray arrayObj = WfStringUtils.GetBytes(line, "UTF8");
        // The array may be longer than the encoded text, so only GetLength() bytes are written.
        byte[] arr = arrayObj.GetArray();
        // Lines end with '\n' only; WfTextFileReader also accepts "\r\n".
        int len = arrayObj.GetLength();
        // add the string
        mFileBuffer.Add(arr, 0, len);
        // add the new-line character
        mFileBuffer.AddInt8((byte)'\n');
    }
    
    /** Implementation of Create(). **/
    private static WfTextFileWriter DoCreate(WfWriteFileBuffer fileBuffer)
    {
        // The writer uses mFileBuffer, inherited from WfBufferedWriteFile.
        WfTextFileWriter self = new WfTextFileWriter(fileBuffer);
        return self;
    }
    
    /** Construction. **/
    private WfTextFileWriter(WfWriteFileBuffer fileBuffer)
    {
        // Nothing is written until Close() or a Flush(); the caller must close the writer.
        super(fileBuffer);
    }
}
