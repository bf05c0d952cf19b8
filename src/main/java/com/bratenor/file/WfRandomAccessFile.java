package com.bratenor.file;

import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;

import java.io.EOFException;
import java.io.IOException;

/** 
 * Represents a file object mimicking java.io.RandomAccessFile .
 * <p>
 * The WfRandomAccessFile is expected to reference a file of format which is 
 * portable between different platforms.
 * So for an integer the more significant byte always goes to the file first.
 * For a String, we shall first store the number of bytes of UTF8 representation 
 * (a short integer) and after it the actual data follows
 *
 */
public class WfRandomAccessFile implements WfUnknownItf
{
	/**
	 * Every fixed-size read and write goes through mBuf, so one instance must not be used from two
	 * threads at the same time.
	 */
	private RandomAccessFileItf mFile ;
	private byte[] mBuf ;
	
	/**
	 * Also the largest string byte length that ReadUTF8 reads through mBuf.
	 */
	private static final int mBufSize = 1024 ;
	
    public static WfRandomAccessFile Create(FileMgrItf fileMgr) 
    {
    	RandomAccessFileItf file = fileMgr.AllocateRandomAccessFile() ;
    	WfRandomAccessFile   randomAccessFile = new WfRandomAccessFile(file);
        return randomAccessFile ;
    }
    
    public void Open(String filename, TOpenMode openMode) throws IOException
    {
    	mFile.Open(filename, openMode);
    }
    
    public void Replace(String filename) throws IOException
    {
    	mFile.Replace(filename);
    }
    
    public void Close() throws IOException
    {
    	mFile.Close() ;
    }
    
    public int Read(byte[]buf,int offset,int maxBytes) throws IOException,IndexOutOfBoundsException
    {
    	return mFile.Read(buf,offset,maxBytes);
    }
    
    public boolean ReadBoolean() throws IOException,EOFException
    {
    	boolean result = true ;
    	// Any nonzero byte reads as true, the same rule as DeserializeBoolean.
    	int     bytesRead = mFile.Read(mBuf, 0, 1) ;
    	if (bytesRead < 1)
    	    throw WfLog.LogThrowable("WfRandomAccessFile",new EOFException());
    	else    		
    		result = (mBuf[0] == 0)?false:true ;
    	return result ;
    }
    
    public byte ReadInt8() throws IOException,EOFException
    {
    	byte    result = 0 ;
    	int     bytesRead = mFile.Read(mBuf, 0, 1) ;
    	if (bytesRead < 1)
    	    throw WfLog.LogThrowable("WfRandomAccessFile",new EOFException());
    	else    		
    		result = mBuf[0] ;
    	return result ;
    }
    
    public short ReadInt16() throws IOException,EOFException
    {
    	short   result = 0 ;
    	// A short read fails with EOFException even when some of the bytes arrived, so the file
    	// position is left past a partial value.
    	int     bytesRead = mFile.Read(mBuf, 0, 2) ;
    	if (bytesRead < 2)
    	    throw WfLog.LogThrowable("WfRandomAccessFile",new EOFException());
    	else    		
    		result = WfFileFormat.DeserializeInt16(mBuf,0) ;
    	return result ;
    }
    
    public int ReadInt32() throws IOException,EOFException
    {
    	int   result = 0 ;
    	int     bytesRead = mFile.Read(mBuf, 0, 4) ;
    	if (bytesRead < 4)
    	    throw WfLog.LogThrowable("WfRandomAccessFile",new EOFException());
    	else    		
    		result = WfFileFormat.DeserializeInt32(mBuf,0) ;
    	return result ;
    }

    public long ReadInt64() throws IOException,EOFException
    {
    	long   result = 0 ;
    	int     bytesRead = mFile.Read(mBuf, 0, 8) ;
    	if (bytesRead < 8)
    	    throw WfLog.LogThrowable("WfRandomAccessFile",new EOFException());
    	else    		
    		result = WfFileFormat.DeserializeInt64(mBuf,0) ;
    	return result ;
    }
    
    // this is our custom UTF8 string format
    // first a 16 bit integer (short) is read
    // representing the number of bytes for the UTF8 string
    // and then the actual string follows
    public String ReadUTF8() throws IOException,EOFException
    {
    	String result = null ;
    	// see whether we have enough bytes for the length
    	int     bytesRead = mFile.Read(mBuf, 0, 2);
    	if (bytesRead < 2)
    	    throw WfLog.LogThrowable("WfRandomAccessFile",new EOFException());
   		else
   		{
   			// read the string size
   			int len = WfFileFormat.DeserializeInt16(mBuf,0) ;
   			// Strings longer than mBuf are read into a buffer of their own, so every string
   			// WriteUTF8 accepts (up to 32767 bytes) can be read back.
   			byte[] buf = (len > mBufSize) ? new byte[len] : mBuf ;
     			if (mFile.Read(buf, 0, len) < len)
    	            throw WfLog.LogThrowable("WfRandomAccessFile",new IOException("Corrupted file: Not enough bytes for string"));
    	        else
    	    		result = WfFileFormat.DeserializeUTF8(buf,0,len) ;
   		}
    	return result ;
    }
    
    public void Write(byte[]buf,int offset,int numBytes) throws IOException
    {
    	mFile.Write(buf, offset, numBytes);
    }
    
    public void WriteBoolean(boolean v) throws IOException
    {
    	WfFileFormat.SerializeBoolean(v, mBuf, 0) ;
    	mFile.Write(mBuf,0,1);
    }

    public void WriteInt8(byte v) throws IOException
    {
    	WfFileFormat.SerializeInt8(v, mBuf, 0) ;
    	mFile.Write(mBuf,0,1);
    }
    
    public void WriteInt16(short v) throws IOException
    {
    	WfFileFormat.SerializeInt16(v, mBuf, 0) ;
    	mFile.Write(mBuf,0,2);
    }

    public void WriteInt32(int v) throws IOException
    {
    	WfFileFormat.SerializeInt32(v, mBuf, 0) ;
    	mFile.Write(mBuf,0,4);
    }

    public void WriteInt64(long v) throws IOException
    {
    	WfFileFormat.SerializeInt64(v, mBuf, 0) ;
    	mFile.Write(mBuf,0,8);
    }

    // a wrapper to convert a String into UTF8 array and
    // write into the File.
    // The format of the File is used as follows:
    // 2 bytes for the size of UTF8 array in the file and then the UTF8 bytes follow
    public void WriteUTF8(String v) throws IOException
    {
    	// "UTF8" is a charset alias for the same encoding used as "UTF-8" in WfFileFormat.
    	WfByteArray arrayObj = WfStringUtils.GetBytes(v, "UTF8");
        byte[] utf8 = arrayObj.GetArray() ;
    	int       utf8len = arrayObj.GetLength();
    	// Limited to Short.MAX_VALUE so the length prefix stays non-negative when read as a signed
    	// short.
    	if (utf8len > Short.MAX_VALUE)
            throw WfLog.LogThrowable("WfRandomAccessFile",new IOException("Cannot save to file: String too long"));
    	// Written as two calls, so a failure between them leaves a length prefix with no string
    	// body after it.
    	WriteInt16((short)utf8len);
    	Write(utf8,0,utf8len);
    }
    
    //gets the current position within the file in bytes from the beginning
    public int GetFilePointer() throws IOException
    {
    	return mFile.GetFilePointer();
    }

    //Sets the current position within the file (in bytes) from the beginning
    public void Seek(int offset_from_start) throws IOException
    {
    	mFile.Seek(offset_from_start);
    }

    //returns the number of bytes in the file
    public int GetSize() throws IOException
    {
    	return mFile.GetSize();
    }

    //sets the file size to the specified number of bytes
    public void SetSize(int numBytes) throws IOException
    {
    	mFile.SetSize(numBytes);
    }
    
    /**
     * Only Create constructs an instance, and each one gets its own scratch buffer.
     */
    private WfRandomAccessFile(RandomAccessFileItf file)
    {
    	mFile = file ;
    	mBuf  = new byte[mBufSize];
    }

}
