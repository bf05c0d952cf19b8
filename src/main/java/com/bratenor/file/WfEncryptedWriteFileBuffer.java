/*
 * Encrypts a whole file in memory with AES/CBC/PKCS5Padding: Replace draws a random 16-byte IV,
 * initialises the cipher with it and puts the plain IV at the head of the buffer. Later writes
 * grow the in-memory buffer, since Flush doubles it rather than touching the file. Close encrypts
 * everything after the IV in one DoFinal, writes IV plus ciphertext, then closes the file. Replace
 * must therefore come before any data is added, and Close is the only point where bytes reach the
 * disk.
 */
package com.bratenor.file;

import com.bratenor.enc.TCipherMode;
import com.bratenor.enc.WfCipherItf;
import com.bratenor.enc.WfEncFactoryItf;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.enc.WfSecretKeySpecItf;
import com.bratenor.lang.WfByteArray;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * Buffered and encrypted write to file
 */
public class WfEncryptedWriteFileBuffer extends WfWriteFileBuffer
{
    private WfSecretKeySpecItf mSecretKeySpec;
    private WfCipherItf        mCipher;
    private int mIvLen;
    private int mBlockLen;
    /**
     * One array, allocated once in ConstructMe and refilled by InitIv on every Replace, so each
     * replaced file gets a fresh IV.
     */
    private WfByteArray        mIv;

    /**
     * Throws WfException from ConstructMe when the transformation is anything other than the one
     * supported string.
     */
    public static WfEncryptedWriteFileBuffer Create(FileMgrItf fileMgr, String transformation, byte[] secretKey, int secretKeyLength) throws WfException
    {
    	WfEncryptedWriteFileBuffer pThis = new WfEncryptedWriteFileBuffer();
    	pThis.ConstructMe(fileMgr,transformation,secretKey,secretKeyLength);
        return pThis ;
    }

    /**
     * Grows the buffer instead of writing; the data is encrypted and written on Close.
     * @throws IOException
     * @see WfWriteFileBuffer#Flush()
     */
    @Override
    public void Flush() throws IOException
    {
        // An empty buffer is left alone. Otherwise its capacity doubles, so all plaintext stays in
        // memory until Close.
        if (mBytesInBuffer > 0)
            ReallocateBuffer();
    }

    @Override
    public void OpenEx(String filename, TOpenPos pos) throws IOException
    {
        // Always throws: appending or positioning inside an existing file would need the old IV
        // and ciphertext, which this class never reads.
        throw WfLog.LogThrowable("WfEncryptedWriteFileBuffer",new IOException("Encrypted file cannot be opened without deletion. Use Replace instead"));
    }

    @Override
    public void Replace(String filename) throws IOException
    {
        InitIv();
        byte[] iv = mIv.GetArray();
        try {
            mCipher.Init(TCipherMode.CRM_ENCRYPT, mSecretKeySpec, iv, mIvLen);
        } 
        catch (WfException e) {
            throw WfLog.LogThrowable("WfEncryptedWriteFileBuffer",new IOException(e.toString()));
        }
        // The IV is added after the base Replace, so it becomes the first mIvLen bytes of mBuf,
        // the region Close skips when encrypting.
        super.Replace(filename);
        // now write the IV to file
        Add(iv,0,mIvLen);
    }

    /**
     * @throws IOException 
     * @see WfWriteFileBuffer#Close()
     */
    @Override
    public void Close() throws IOException 
    {
        String exceptionBeforeClose = null;
        int finLen = 0;
        try {
            // do not count in the 1st block reserved for IV
            finLen = mCipher.DoFinal(mBuf, mIvLen, mBytesInBuffer - mIvLen, mBuf, mIvLen, mBufSize - mIvLen + mBlockLen);
        } 
        catch (WfException e) 
        {
            exceptionBeforeClose = e.toString();
        }
        // A failed encryption skips the write, but the file is still closed before the saved
        // message is rethrown.
        if (exceptionBeforeClose == null)
        {
            // do write the encrypted data
            try {
                mFile.Write(mBuf, 0, mIvLen + finLen);
            } 
            catch (IOException e) 
            {
                exceptionBeforeClose = e.toString();
            }
        }
        mFile.Close();
        if (exceptionBeforeClose != null)
            throw WfLog.LogThrowable("WfEncryptedWriteFileBuffer",new IOException(exceptionBeforeClose));
    }
    
    protected WfEncryptedWriteFileBuffer()
    {
    }
    
    protected void ConstructMe(FileMgrItf fileMgr, String transformation, byte[] secretKey, int secretKeyLength) throws WfException
    {
        super.Construct(fileMgr);
        WfEncFactoryItf encFactory = WfEncGlobals.GetFactory();
        // we'll use custom file format
        String algorithm = transformation;
        int idx = transformation.indexOf('/');
        // The algorithm is the text before the first '/', so "AES/CBC/PKCS5Padding" gives "AES".
        if (idx >= 0)
            algorithm = transformation.substring(0,idx);
        if (!transformation.equals("AES/CBC/PKCS5Padding"))
        {
            throw WfLog.LogThrowable("WfEncryptedWriteFileBuffer",new WfException("File transformation \"" + transformation + "\" is not yet supported"));
        }
        // Block and IV length are both the AES block size of 16 bytes, whatever the key length.
        mBlockLen = 16;
        mIvLen = 16;
        AllocateIv();
        mSecretKeySpec = encFactory.CreateSecretKeySpec(secretKey,0,secretKeyLength,algorithm);
        mCipher = encFactory.CreateCipher(transformation);
    }

    @Override
    protected void AllocateBuffer(int size)
    {
        byte[] buf = AllocateNewBuffer(size);
        SetBuffer(buf,size);
    }
    
    private void ReallocateBuffer()
    {
        // For example, a logical size of 4096 becomes 8192, backed by an 8208-byte array. Only the
        // first mBytesInBuffer bytes are copied.
        int newSize = mBufSize * 2;
        byte[] newBuf = AllocateNewBuffer(newSize);
        for (int i=0;i < mBytesInBuffer; i++)
            newBuf[i] = mBuf[i];
        SetBuffer(newBuf,newSize);
    }
    
    private byte[] AllocateNewBuffer(int size)
    {
        // The extra mBlockLen bytes beyond the logical size leave room for the padding block that
        // Close's in-place DoFinal may produce.
        byte[] buf = new byte[size + mBlockLen];
        return buf;
    }
    
    private void AllocateIv()
    {
        mIv = WfByteArray.Create(mIvLen);
    }
    
    private void InitIv()
    {
        byte[] iv = mIv.GetArray() ;
        byte[] random = new byte[mIvLen];
        // A new SecureRandom is created for each IV. Copying into the existing mIv array keeps the
        // reference used elsewhere unchanged.
        new SecureRandom().nextBytes(random);
        System.arraycopy(random, 0, iv, 0, mIvLen);
    }
}
