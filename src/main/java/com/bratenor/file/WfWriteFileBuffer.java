package com.bratenor.file;

import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;

import java.io.IOException;

/**
 * Represents a WRITE-FILE-BUFFER.
 * This is a low-level buffer that collects bytes and writes them to a file.
 * Based on this class, other classes implement more specific things.
 * 
 * Construction - the object remains in the unitialized state.
 * <br>The write-buffer manages a write-file and a byte-buffer.
 * <br>
 * <br>Derived classes must call <b>Construct</b><br>.
 * @note: 
 * 			Remember to Close() the buffer; otherwise buffered bytes
 * 			are not flushed to the file.
 */
class WfWriteFileBuffer implements WfUnknownItf
{
    /** The default size of the buffer. **/
    private static final int DEFAULT_BUF_SIZE = 1024;
    
    /**
     * Only the file object is created here; the buffer is allocated by OpenEx() or Replace().
     */
    public static WfWriteFileBuffer Create(FileMgrItf fileMgr)
    {
        WfWriteFileBuffer self = new WfWriteFileBuffer();
        self.Construct(fileMgr);
        return self;
    }
    
    /**
     * Open the file at the start position.
     * @param filename
     */
    public void Open(String filename) throws IOException {
    	// Same as OpenEx with TOpenPos.START.
    	OpenEx(filename, TOpenPos.START);
    }
    
    /**
     * Open the file.
     * Allocate the buffer if not already done.
     * @param filename
     */
    public void OpenEx(String filename,TOpenPos pos) throws IOException {
        // The file is opened before allocation, so a failed open leaves no buffer allocated.
        mFile.OpenEx(filename, pos);
        // open the file. if the buffer is not created we create it
        if (mBuf == null) {
            // This overload installs the buffer through SetBuffer, unlike the no-argument
            // AllocateBuffer().
            AllocateBuffer(DEFAULT_BUF_SIZE);
        }
        // Pending bytes from an earlier file are dropped, not written to the new one.
        mBytesInBuffer = 0; 
    }
    
    /**
     * Replace the file.
     * Allocate the buffer if not already done.
     * @param filename
     */
    public void Replace(String filename) throws IOException {
        // Replace follows the same steps as OpenEx, using the file's replace operation.
        mFile.Replace(filename);
        // open the file. if the buffer is not created we create it
        if (mBuf == null) {
            AllocateBuffer(DEFAULT_BUF_SIZE);
        }
        // Any unflushed bytes are dropped here as well.
        mBytesInBuffer = 0; 
    }
    
    /**
     * Close the file.
     */
    public void Close() throws IOException {
    	// Flushing before closing writes the buffered tail; without it the last bytes of the file
    	// would be lost.
    	Flush();
        mFile.Close();
    }
	
    /** Empty constructor. **/
    protected WfWriteFileBuffer()
    {
    }
    /** Construction. **/
    protected void Construct(FileMgrItf fileMgr)
    {
        // The file comes from the manager; the buffer stays null until a file is opened.
        mFile = fileMgr.AllocateWriteFile();
    }
    
    /**
     * Allocate a new buffer of the given size and install it
     * as the current buffer.
	 * @param size The size of the buffer. 
	 */
	protected void  AllocateBuffer(int size) {
		// Keeping mBuf and mBufSize in step matters, because every Add method checks free space
		// against mBufSize.
		byte[] buf = new byte[size];
        SetBuffer(buf, size);
	}  
	
	protected void SetBuffer(byte[] buf, int bufSize) {
		mBuf = buf;
        mBufSize = bufSize;
	}
    
    /**
     * Add bytes to the file.
     * @param bytes the source buffer whose content is added.
     * @param offset Offset in the source buffer.
     * @param len Number of bytes to write.
     */
    public void Add(byte[] bytes, int offset, int len) throws IOException
    {
        // Splits input larger than the free space across several flushes; len 0 writes nothing.
        while (len > 0)
        {
            // flush some bytes, so that len can fit
            if (mBytesInBuffer >= mBufSize)
            {
                // Flushing only when the buffer is completely full keeps writes in whole-buffer
                // chunks.
                Flush();
            }
            // can fill-in?
            int bytesToAdd = len;
            if (mBytesInBuffer + len > mBufSize)
            {
                // Copies only what fits, e.g. 1000 bytes in buffer, len 100: adds 24 now and the
                // remaining 76 after a flush.
                bytesToAdd = mBufSize - mBytesInBuffer;
            }
            // add it
            for (int i = 0; i < bytesToAdd; ++i)
            {
                mBuf[mBytesInBuffer + i] = bytes[offset + i];
            }
            // advance in / din
            len -= bytesToAdd;
            offset += bytesToAdd;
            
            mBytesInBuffer += bytesToAdd;
        }
    }
    
    /**
     * WRITE ONE BOOLEAN VALUE to the serialized file.
     * @param v The value to write to the file.
     */
    public void AddBoolean(boolean v) throws IOException
    {
        // enough free space?
        if (mBufSize - mBytesInBuffer < 1)
        {
            // Each fixed-size value is written whole into the buffer, never split across a flush.
            Flush();
        }
        WfFileFormat.SerializeBoolean(v, mBuf, mBytesInBuffer);
        mBytesInBuffer += 1;
    }
    
    /**
     * WRITE ONE INT8 to the serialized file.
     * @param v The value to write to the file.
     */
    public void AddInt8(byte v) throws IOException
    {
        // enough free space?
        if (mBufSize - mBytesInBuffer < 1)
        {
            Flush();
        }
        WfFileFormat.SerializeInt8(v, mBuf, mBytesInBuffer);
        mBytesInBuffer += 1;
    }
    /** 
     * WRITE ONE INT16 to the serialized file.
     * @param v The value to write to the file.
     */
    public void AddInt16(short v) throws IOException
    {
        // enough free space?
        if (mBufSize - mBytesInBuffer < 2)
        {
            Flush();
        }
        WfFileFormat.SerializeInt16(v, mBuf, mBytesInBuffer);
        mBytesInBuffer += 2;
    }
    /**
     * WRITE ONE INT32 to the serialized file.
     * @param v The value to write to the file.
     */
    public void AddInt32(int v) throws IOException
    {
        // enough free space?
        if (mBufSize - mBytesInBuffer < 4)
        {
            Flush();
        }
        WfFileFormat.SerializeInt32(v, mBuf, mBytesInBuffer);
        mBytesInBuffer += 4;
    }
    
    /** 
     * WRITE ONE INT64 to the serialized file.
     * @param v The value to write to the file.
     */
    public void AddInt64(long v) throws IOException
    {
        // enough free space?
        if (mBufSize - mBytesInBuffer < 8)
        {
            Flush();
        }
        WfFileFormat.SerializeInt64(v, mBuf, mBytesInBuffer);
        mBytesInBuffer += 8;
    }
    
    /** 
     * WRITE ONE FLOAT to the serialized file.
     * The bits of the float are written as an int32.
     * @param v The value to write to the file.
     */
    public void AddFloat(float v) throws IOException
    {
        // enough free space?
        if (mBufSize - mBytesInBuffer < 4)
        {
            Flush();
        }
        // convert float to bits
        int bits = Float.floatToIntBits(v);
        // serialize bits as an int32
        WfFileFormat.SerializeInt32(bits, mBuf, mBytesInBuffer);
        mBytesInBuffer += 4;
    }
    
    /** 
     * WRITE ONE DOUBLE to the serialized file.
     * The bits of the double are written as an int64.
     * @param v The value to write to the file.
     */
    public void AddDouble(double v) throws IOException
    {
        // enough free space?
        if (mBufSize - mBytesInBuffer < 8)
        {
            Flush();
        }
        // convert double to bits
        long bits = Double.doubleToLongBits(v);
        // serialize bits as an int64
        WfFileFormat.SerializeInt64(bits, mBuf, mBytesInBuffer);
        mBytesInBuffer += 8;
    }

    /** 
     * WRITE ONE UTF8-STRING to the serialized file.
     * @param v The value to write to the file.
     */
    public void AddUTF8(String v) throws IOException
    {
        if (v == null)
        {
            // -1 marks null; ReadUTF8 turns it back into its null string.
            AddInt16((short)-1);
        }
        else
        {
            // get a UTF8 string encoded as bytes
            WfByteArray arrayObj = WfStringUtils.GetBytes(v, "UTF8");
            byte[] bytes = arrayObj.GetArray();
            int len = arrayObj.GetLength();

            // check
            if (len > Short.MAX_VALUE)
            {
                // The length is stored as an int16, so lengths above 32767 bytes cannot be stored.
                throw WfLog.LogThrowable("WfWriteFileBuffer", 
                                                new IOException("Cannot save to file: String too long"));
            }
            // add the string
            AddInt16((short)len);
            // Add splits the string bytes across flushes, so strings larger than the buffer are
            // handled.
            Add(bytes, 0, len);
        }
    }
    /**
     * Forces the buffer to flush to the file.
     */
    public void Flush() throws IOException
    {
        // An empty buffer makes no call to the file.
        if (mBytesInBuffer > 0)
        {
            // then write it to the file
            mFile.Write(mBuf, 0, mBytesInBuffer);
            mBytesInBuffer = 0;
        }
    }
    
    /**
     * Allocate a new buffer of the default size and set mBufSize.
     * The returned buffer is not installed as mBuf.
     */
    protected byte[] AllocateBuffer() {
        // Sets mBufSize but leaves mBuf unchanged; the caller must install the result to keep the
        // two in step.
        mBufSize = DEFAULT_BUF_SIZE;
        byte[] buf = new byte[mBufSize];
        return buf;
    }
    
    /** The file that is associated with this buffer. **/
    protected WriteFileItf mFile = null;
 
    /** The number of bytes that are currently in the buffer. **/
    public int mBytesInBuffer = 0;
    
    /** The buffer size. **/
    public int mBufSize = 0;
    
    
    /** The temp buffer that is used internally for write operations. **/
    public byte[] mBuf = null;
}
