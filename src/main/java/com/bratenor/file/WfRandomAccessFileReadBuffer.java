package com.bratenor.file;

import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;

import java.io.EOFException;
import java.io.IOException;

/**
 * Represents a READ-FILE-BUFFER.
 * Construction - the object remains in the unitialized state.
 * <br>The read-buffer manages a read-file and a byte-buffer.
 */
public class WfRandomAccessFileReadBuffer implements WfUnknownItf
{
    /** The default size of the buffer. **/
    private static final int DEFAULT_BUF_SIZE = 1024;
    
    /**
     * The returned object is ready for reads: Construct() has allocated the buffer through
     * AllocateBuffer(), so an override takes effect here.
     */
    public static WfRandomAccessFileReadBuffer Create(WfRandomAccessFile file)
    {
        // The constructor leaves mBuf null and mBufSize zero; reading before Construct() would
        // fail on the null buffer.
        WfRandomAccessFileReadBuffer self = new WfRandomAccessFileReadBuffer(file);
        self.Construct();
        return self;
    }
    
    /** Construction. **/
    private void Construct()
    {
        // allocate a buffer. this calls the AllocateBuffer() which can be overriden
       mBuf = AllocateBuffer();
    }
    
    /** Resets the data in the read-iterator (not the current offset in the disk file !!!). **/
    public void Reset()
    {
        // Only the in-memory view is cleared; the file position is not touched, so unread buffered
        // bytes are simply dropped.
        mBytesInBuffer = 0;
        mCurr = 0;
        mEof = false;
    }
    
    /** 
     * Change the offset-from-start of the associated file.
     * @param offset_from_start The offset in the file.
     */
    public void Seek(int offset_from_start) throws IOException {
        // The buffered bytes belong to the old position, so they must be dropped after the seek or
        // later reads would return stale data.
        mFile.Seek(offset_from_start);
        Reset();
    }
    
    /**
     * Read CONTENT from the read-iterator.
     * @param buf the destination buffer to fill with data from the iterator.
     * @param offset Offset in the destination buffer.
     * @param maxBytes Max number of bytes to read.
     * @return Number of bytes that have actually been read. Could be less than maxBytes.
     */
    public int Read(byte[] buf, int offset, int maxBytes) throws IOException, IndexOutOfBoundsException
    {
        // read at-least max-bytes, to make sure there is content
        int actuallyRead = ReadAtLeast(maxBytes);
        
        // if no more bytes - return -1
        if (actuallyRead <= 0)
        {
            // ReadAtLeast returns 0 at end of file; -1 is the caller's end-of-file signal,
            // matching the usual stream convention.
            actuallyRead = -1;
        }
        else
        {
            // no cannot read more than maxBytes!!!
            if (actuallyRead > maxBytes)
            {
                // ReadAtLeast may have filled the buffer past the request, e.g. 1024 bytes
                // available for a request of 10; only 10 are copied and the rest stay for later
                // reads.
                actuallyRead = maxBytes;
            }
           
            // copy data from the buffer
            for (int i = 0; i < actuallyRead; ++i)
            {
                // Advancing mCurr here consumes the bytes, so the next read starts right after
                // them.
                buf[offset + i] = mBuf[mCurr++];
            }
        }
        
        return actuallyRead;
    }
    
    /**
     * Read ONE BOOLEAN VALUE from the read-iterator.
     * @return The value of the boolean, 0->false, other->true.
     */
    public boolean ReadBoolean() throws EOFException,IOException
    {
        // read bytes
        int pos = ExtractBytes(1);
        // deserialize the val
        return WfFileFormat.DeserializeBoolean(mBuf, pos);
    }
    
    /**
     * Read ONE BYTE from the read-iterator.
     * @return The value of the byte.
     */
    public byte ReadInt8() throws EOFException, IOException
    {
        // read bytes
        int pos = ExtractBytes(1);
        // deserialize the val
        return WfFileFormat.DeserializeInt8(mBuf, pos);
    }
    
    /** 
     * Read ONE int16 FROM THE BUFFER.
     * @return the val.
     */
    public short ReadInt16() throws EOFException, IOException
    {
        // read bytes
        int pos = ExtractBytes(2);
        // deserialize the val
        return WfFileFormat.DeserializeInt16(mBuf, pos);
    }
    
    /**
     * Read ONE int32 FROM THE BUFFER.
     * @return the val.
     */
    public int ReadInt32() throws EOFException, IOException {
        // read bytes
        int pos = ExtractBytes(4);
        // deserialize the val
        return WfFileFormat.DeserializeInt32(mBuf, pos);
    }
    
    /** 
     * Read ONE int64 FROM THE BUFFER.
     * @return the val.
     */
    public long ReadInt64() throws EOFException, IOException {
        // read bytes
        int pos = ExtractBytes(8);
        // deserialize the val
        return WfFileFormat.DeserializeInt64(mBuf, pos);
    }
    
    /**
     * Read ONE UTF8 STRING FROM THE BUFFER.
     * Format is int16, representing the num of UTF8-bytes, followed by the bytes.
     * @return the val.
     */
    public String ReadUTF8() throws EOFException, IOException {
        // first extract the int16 describing the length of the string.
        short len = ReadInt16();
        // check special case: null string
        String s;
        // A length of -1 marks a null string, as written by AddUTF8 on the write side.
        if (len == -1) {
            s = WfStringUtils.NullString();
        }
        else if (len < 0) {
            // Any other negative length cannot come from the writer, which stores lengths up to
            // Short.MAX_VALUE.
            throw WfLog.LogThrowable("WfRandomAccessFileReadBuffer", 
                                     new IOException("File corrupted: Negative string length"));
        }
        else if (len > mBufSize) {
            // The string does not fit in the buffer, so copy it out in several reads
            byte[] bytes = new byte[len];
            int done = 0;
            while (done < len) {
                int n = Read(bytes, done, len - done);
                if (n < 0) {
                    throw WfLog.LogThrowable("WfRandomAccessFileReadBuffer", new EOFException());
                }
                done += n;
            }
            s = WfFileFormat.DeserializeUTF8(bytes, 0, len);
        }
        else {
            // Make sure the len-bytes of the UTF8-string are read
            int pos = ExtractBytes(len);
            // deserialize the string
            s = WfFileFormat.DeserializeUTF8(mBuf, pos, len);
        }
        return s;
    }
    
    /**
     * Make sure that one byte is available in the read-buffer. If no byte, then
     * set the EOF-state (so no more reads will be issued.)
     * Do NOT advance the current byte-iterator !!!
     * @return True if data is available, false otherwise (EOF = end-of-file).
     * @throws IOException
     */
    public boolean MakeInt8AvailableIfPossible() throws IOException
    {
        // read at-least 1 int8 to make sure there is content to look at
        int actuallyRead = ReadAtLeast(1);
        
        // if able to read this one - return 1, 0 otherwise
        boolean ret = (actuallyRead >= 1);
        return ret;
    }
    
    /** Retrieves the number of unread bytes in the buffer (approximate as the fill-ratio). **/
    public int UnreadBytesInBuffer()
    {
        // This counts only what is buffered in memory, not what remains in the file.
        int ret = (mBytesInBuffer - mCurr);
        return ret;
    }
    
    /** The file that is associated with this buffer. **/
    protected WfRandomAccessFile mFile;
    /** 
     * The current-byte in the buffer.
     * This is an imaginary offset bewteen the beginning of the content in the buffer, 
     * and the actual buffer.
     * If mBytesInBuffer > mCurr, then there is data to extract.
     */
    public int mCurr;
    
    /** The number of bytes that are currently in the buffer. **/
    public int mBytesInBuffer;
    
    /** TRUE if EOF has been reached. **/
    public boolean mEof;
    /** The buffer size. **/
    public int mBufSize;
    
    
    /** The temp buffer that is used internally for read operations. **/
    public byte[] mBuf;
    
    /** Construction. **/
    protected WfRandomAccessFileReadBuffer(WfRandomAccessFile file)
    {
        // Reading is relative to the file's current position; nothing here seeks to the start.
        mFile = file;
        
        // make sure we are at the beginning of the file
        mCurr =0;
        mBytesInBuffer = 0;
        mEof = false;
        
        mBufSize = 0;
        mBuf = null;
    }
    
    /** 
     * Make sure that at-least numRequired bytes are in the buffer.
     * This function could grab more bytes to fill the buffer - removing non-required
     * bytes return the real number of bytes-available in the buffer.
     * 
     * @param numRequired The number of bytes that are required.
     * @return The real number of bytes-available (or EOF).
     * @throws IOException 
     */
    protected int ReadAtLeast(int numRequired) throws IOException {
        // Invariant on return: the unread bytes start at mCurr and end before mBytesInBuffer.
        int numUnread = 0;

        // move un-read bytes to the beginning
        numUnread = (mBytesInBuffer - mCurr);
        // If enough bytes are already buffered, nothing is read and the unread count is returned
        // as is.
        if (numUnread < numRequired) {
            // move un-read bytes to the beginning
            for (int i = 0; i < numUnread; ++i) {
                // Compacting to the front frees the tail of the buffer for new data, e.g. 3 unread
                // bytes at 1021..1023 move to 0..2, leaving 1021 bytes free.
                mBuf[i] = mBuf[mCurr + i];
            }

            // adjust the current bytes
            mCurr = 0;
            mBytesInBuffer = numUnread;

            // grab more from the file
            for (;;) {
                // The loop keeps reading until the file returns no more bytes; a full buffer asks
                // for 0 bytes, which is expected to return 0 and end the loop.
                int count = mFile.Read(mBuf, mBytesInBuffer, mBufSize - mBytesInBuffer);
                if (count <= 0) {
                    break;
                }

                mBytesInBuffer += count;
            }

            // now return the number of byte in the buffer
            if (mBytesInBuffer == 0) {
                // End of file is set only when nothing at all is left; a partial final fill does
                // not set it.
                mEof = true;
            }
            
            // This may be less than numRequired near end of file, and callers must check for that.
            numUnread = mBytesInBuffer;
        }

        return numUnread;
    }
    
    /**
     * Allocate a new buffer.
     * <br>To be overriden.
     * This function allocates a buffer, and sets mBufSize.
     * The base class does not set mBuf!!!
     * <br><b>To be overriden.</b> 
     */
    protected byte[] AllocateBuffer() {
        // Sets mBufSize as a side effect, because ReadAtLeast sizes its file reads from mBufSize.
        int bufSize = DEFAULT_BUF_SIZE;
        byte[] buf = new byte[bufSize];
        this.mBufSize = bufSize;
        return buf;
    }  
    
    /** Make sure EXACTLY numBytes are in the buffer, and return pos of the first one. **/
    private int ExtractBytes(int numBytes) throws IOException
    {
        // read at least these  try to read the min-number of bytes
        int actualAvailable = ReadAtLeast(numBytes);
        // if not enough 
        if (actualAvailable < numBytes)
        {
            // A value cut off by end of file is reported as EOFException rather than as a short
            // read.
            throw WfLog.LogThrowable("WfRandomAccessFileReadBuffer", new EOFException());
        }
        
        // offset the current
        int ret = mCurr;
        
        // The bytes are consumed before the caller decodes them; the returned position stays valid
        // until the next ReadAtLeast compacts the buffer.
        mCurr += numBytes;
        
        // that is where the requested bytes start
        return ret;
    }
}
