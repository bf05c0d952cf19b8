package com.bratenor.file;

import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

/**
 * Represents a READ-FILE-BUFFER.
 * This is an abstract low-level buffer that manages a load of bytes.
 * Based on this class, other classes implement more specific things.
 * This is an iterator-like implementation. It allows grabbing <i>one</i> byte at-a-time, as 
 * well as <i>'n'</i> bytes at-a-time. No internal de-serialization in this class.
 * 
 * Construction - the object remains in the unitialized state.
 * <br>The read-buffer manages a read-file and a byte-buffer.
 * <br>Derived classes must call <b>Construct</b><br>.
 */
class WfReadFileBuffer implements WfUnknownItf
{
    /** The default size of the buffer. **/
    private static final int DEFAULT_BUF_SIZE = 1024;
    
    /**
     * Only the file object is created here; the buffer is allocated later by Open().
     */
    public static WfReadFileBuffer Create(FileMgrItf fileMgr)
    {
        WfReadFileBuffer self = new WfReadFileBuffer();
        self.Construct(fileMgr);
        return self;
    }
    
    /**
     * Open the associated file.
     * Allocate the buffer if not already done.
     * @param filename
     */
    public void Open(String filename) throws IOException {
        // The file is opened first, so a failed open leaves no buffer allocated.
        mFile.Open(filename);
        // open the file. if the buffer is not created we create it
        if (mBuf == null) {
            // Reopening the same object keeps the existing buffer and its size.
            mBuf = AllocateBuffer();
        }
    }
    
    /**
     * Close the associated file.
     */
    public void Close() throws IOException {
        // Buffered state is reset, so the same object reused after Open() starts with an empty buffer.
        mCurr = 0;
        mBytesInBuffer = 0;
        mEof = false;
        mFile.Close();
    }
    
    /**
     * Read bytes from the file.
     * @param buf the destination buffer to fill with data.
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
            // ReadAtLeast returns 0 at end of file; -1 follows the usual stream convention for end
            // of file.
            actuallyRead = -1;
        }
        else
        {
            // no cannot read more than maxBytes!!!
            if (actuallyRead > maxBytes)
            {
                // Extra buffered bytes are kept for the next call rather than copied past
                // maxBytes.
                actuallyRead = maxBytes;
            }
           
            // copy data from the buffer
            for (int i = 0; i < actuallyRead; ++i)
            {
                // Advancing mCurr consumes the copied bytes.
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
     * Read ONE float FROM THE BUFFER.
     * Reads one int32, containing the bits of the float.
     * @return the float.
     */
    public float ReadFloat() throws EOFException, IOException {
        // read bytes
        int pos = ExtractBytes(4);
        // deserialize the int-val
        int bits = WfFileFormat.DeserializeInt32(mBuf, pos);
        // convert bits to float
        return(Float.intBitsToFloat(bits));
    }
    
    /** 
     * Read ONE double FROM THE BUFFER.
     * Reads one int64, containing the bits of the double.
     * @return the double.
     */
    public double ReadDouble() throws EOFException, IOException {
        // read bytes
        int pos = ExtractBytes(8);
        // deserialize the int-val
        long bits = WfFileFormat.DeserializeInt64(mBuf, pos);
        // convert bits to double
        return(Double.longBitsToDouble(bits));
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
        // -1 is the marker AddUTF8 writes for a null string.
        if (len == -1) {
            s = WfStringUtils.NullString();
        }
        else if (len < 0) {
            // Other negative lengths cannot come from the writer, so they mean the data is
            // corrupt.
            throw WfLog.LogThrowable("WfReadFileBuffer", 
                                            new IOException("File corrupted: Negative string length"));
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
        // The byte is not consumed; WfTextFileReader takes it by advancing mCurr directly.
        return ret;
    }
    
    /** The file that is associated with this buffer. **/
    protected ReadFileItf mFile = null;
    /** 
     * The current-byte in the buffer.
     * This is an imaginary offset bewteen the beginning of the content in the buffer, 
     * and the actual buffer.
     * If mBytesInBuffer > mCurr, then there is data to extract.
     */
    public int mCurr = 0;
    
    /** The number of bytes that are currently in the buffer. **/
    public int mBytesInBuffer = 0;
    
    /** TRUE if EOF has been reached. **/
    public boolean mEof = false;
    /** The buffer size. **/
    public int mBufSize = 0;
    
    
    /** The temp buffer that is used internally for read operations. **/
    public byte[] mBuf = null;
    
    /** Empty constructor. **/
    protected WfReadFileBuffer()
    {
    }
    /** Construction. **/
    protected void Construct(FileMgrItf fileMgr)
    {
        // The file comes from the manager; the buffer itself stays null until Open().
        mFile = fileMgr.AllocateReadFile();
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
        // Invariant on return: bytes from mCurr to mBytesInBuffer are the unread data.
        int numUnread;

        // move un-read bytes to the beginning
        numUnread = (mBytesInBuffer - mCurr);
        // Nothing is read from the file while enough bytes are already buffered.
        if (numUnread < numRequired) {
            // grow the buffer when a single item needs more bytes than it can hold
            if (numRequired > mBufSize) {
                mBuf = Arrays.copyOf(mBuf, numRequired);
                mBufSize = numRequired;
            }
            // move un-read bytes to the beginning
            for (int i = 0; i < numUnread; ++i) {
                // Unread bytes are moved to the front so the freed tail can take new file data.
                mBuf[i] = mBuf[mCurr + i];
            }

            // adjust the current bytes
            mCurr = 0;
            mBytesInBuffer = numUnread;

            // grab more from the file
            for (;;) {
                // Fills as much of the buffer as the file allows; the loop ends when the file
                // returns zero or fewer bytes.
                int count = mFile.Read(mBuf, mBytesInBuffer, mBufSize - mBytesInBuffer);
                if (count <= 0) {
                    break;
                }

                mBytesInBuffer += count;
            }

            // now return the number of byte in the buffer
            if (mBytesInBuffer == 0) {
                // End of file is flagged only when the buffer is completely empty.
                mEof = true;
            }
            
            // May be below numRequired at end of file; ExtractBytes turns that into EOFException.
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
        // Also sets mBufSize, which ReadAtLeast uses as the fill limit.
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
            // A value cut off by end of file ends with an exception, never with a partial value.
            throw WfLog.LogThrowable("WfReadFileBuffer", new EOFException());
        }
        
        // offset the current
        int ret = mCurr;
        
        // The bytes are consumed before they are decoded; the returned position stays valid until
        // the next refill.
        mCurr += numBytes;
        
        // that is where the requested bytes start
        return ret;
    }
}
