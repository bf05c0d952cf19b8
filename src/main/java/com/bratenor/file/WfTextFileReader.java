package com.bratenor.file;

import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

import java.io.IOException;

/**
 * TEXT-FILE-READER class.
 * Allows reading fairly big text files which do not fit into a single
 * string.
 * This class contains a read file and extracts single lines, 
 * for simpler processing.
 */
public class WfTextFileReader extends WfBufferedReadFile
{    
    /** The maximum line length in bytes; a longer line causes an IOException. **/
    private static final int bufSize = 1024;
    /** Create a text-file-reader. **/
    public static WfTextFileReader Create(FileMgrItf fileMgr)
    {
        // Plain and encrypted readers share DoCreate and differ only in the buffer they wrap.
        WfReadFileBuffer fileBuffer = WfReadFileBuffer.Create(fileMgr);
        return DoCreate(fileBuffer);
    }
    /** Create an encrypted text-file-reader. **/
    public static WfTextFileReader CreateEncrypted(FileMgrItf fileMgr) throws WfException
    {
        // The encrypted variant takes its transformation and key from WeFiFileUtils; the size 16
        // is passed through unchanged.
        WfEncryptedReadFileBuffer fileBuffer = WfEncryptedReadFileBuffer.Create(fileMgr, WeFiFileUtils.FileTransformation(), 
                                                                                WeFiFileUtils.SecretKey(), 16);
        return DoCreate(fileBuffer);
    }
    
    /** Reads the next line from the text-file. **/
    public String ReadLine() throws IOException
    {
        // Lines longer than bufSize bytes (1024) throw rather than grow the buffer.
        int cnt = 0;
        String line;
        // read it, byte-by-byte
        for (;;)
        {
            // The check comes before each byte is read, so the failing byte is consumed and lost.
            if (cnt >= bufSize)
            {
                throw WfLog.LogThrowable("WfTextFileReader", new IOException("Line is too long"));
            }
            // read the next character
            boolean avail = ReadByte();
            // if nothing available, then break
            if (!avail)
            {
                // End of file also ends a final line that has no '\n'.
                break;
            }
            
            // if this was a '\r' - then read it
            if (mLastByte == '\r')
            {
                // 1 read the next one
                if (!ReadByte())
                {
                    // A '\r' is never stored: "\r\n" ends the line, and a '\r' followed by another
                    // byte is dropped.
                    break;
                }
            }
            // if end of line - break
            if (mLastByte == '\n')
            {
                break;
            }
            // otherwise add it to the line
            mUtf8Line[cnt++] = mLastByte;
        }
        
        // if the line is empty
        if (0 == cnt)
        {
            // we return "" if there was no EOF. otherwise we return NULL, or there are NO more lines
            line= WfStringUtils.NullString();
            // An empty line is told apart from end of file by mEof, which is set only when the
            // buffer is fully empty.
            if (!mFileBuffer.mEof)
            {
                line = "";
            }
        }
        else
        {
            // convert UTF8 bytes to a string 
            line = WfStringUtils.BytesToString(mUtf8Line, 0, cnt, "UTF-8");
        }
        
        return line;
    }
    
    /** The last byte read from a byte-read operation. **/
    private byte mLastByte;
    /** Temp storage for reading a line, UTF8 format. **/
    private byte[] mUtf8Line = new byte[bufSize];
    
    /** Implementation of Create(). **/
    private static WfTextFileReader DoCreate(WfReadFileBuffer fileBuffer)
    {
        // The reader uses mFileBuffer, inherited from WfBufferedReadFile.
        WfTextFileReader self = new WfTextFileReader(fileBuffer);
        return self;
    }
    
    /** Construction. **/
    private WfTextFileReader(WfReadFileBuffer fileBuffer)
    {
        super(fileBuffer);
    }
    
    /** Reads one byte from the file. **/
    private boolean ReadByte() throws IOException
    {
        // now read ONE byte to search the next line
        if (!mFileBuffer.MakeInt8AvailableIfPossible())
        {
            // End of file: mLastByte keeps its previous value and must not be used.
            return false;
        }
        // get the byte itself
        mLastByte = mFileBuffer.mBuf[mFileBuffer.mCurr++];
        
        return true;
    }
}
