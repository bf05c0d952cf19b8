package com.bratenor.file;

import com.bratenor.enc.TCipherMode;
import com.bratenor.enc.WfCipherItf;
import com.bratenor.enc.WfEncFactoryItf;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.enc.WfSecretKeySpecItf;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

import java.io.IOException;

/**
 * Buffered and encrypted read from file
 */
public class WfEncryptedReadFileBuffer extends WfReadFileBuffer
{
    private WfSecretKeySpecItf mSecretKeySpec;
    private WfCipherItf mCipher;
    private int mBlockLen;
    
    /**
     * Builds a reader for one transformation only; ConstructMe throws WfException for anything but
     * "AES/CBC/PKCS5Padding".
     */
    public static WfEncryptedReadFileBuffer Create(FileMgrItf fileMgr, String transformation, byte[] secretKey, int secretKeyLength) throws WfException
    {
    	WfEncryptedReadFileBuffer pThis = new WfEncryptedReadFileBuffer();
    	pThis.ConstructMe(fileMgr,transformation,secretKey,secretKeyLength);
        return pThis ;
    }
    
    @Override
    public void Open(String filename) throws IOException
    {
        // The file starts with a plain IV of the AES block size of 16 bytes, followed by the
        // ciphertext; the cipher cannot be initialised until that IV has been read.
        super.Open(filename);
        // first read the IV
        int ivLen = 16;
        byte[] iv = new byte[ivLen];
        int numRead = mFile.Read(iv,0,ivLen);
        // A file shorter than the IV cannot hold valid data, so a short read fails the open
        // instead of decrypting with a partial IV.
        if (numRead != ivLen)
        {
            throw WfLog.LogThrowable("WfEncryptedReadFileBuffer",new IOException("Failed to read IV from file"));
        }
        try {
            mCipher.Init(TCipherMode.CRM_DECRYPT, mSecretKeySpec, iv, ivLen);
        } 
        catch (WfException e) {
            throw WfLog.LogThrowable("WfEncryptedReadFileBuffer",new IOException(e.toString()));
        }
    }

    protected WfEncryptedReadFileBuffer()
    {
    }
    
    protected void ConstructMe(FileMgrItf fileMgr, String transformation, byte[] secretKey, int secretKeyLength) throws WfException
    {
    	super.Construct(fileMgr);
    	WfEncFactoryItf encFactory = WfEncGlobals.GetFactory();
    	// we'll use custom file format
        String algorithm = transformation;
        // The algorithm name is the part before the first '/', so "AES/CBC/PKCS5Padding" gives
        // "AES" for the key spec.
        int idx = transformation.indexOf('/');
        if (idx >= 0)
            algorithm = transformation.substring(0,idx);
        if (!transformation.equals("AES/CBC/PKCS5Padding"))
        {
            throw WfLog.LogThrowable("WfEncryptedReadFileBuffer",new WfException("File transformation \"" + transformation + "\" is not yet supported"));
        }
        // The block length is taken from the key length, so a 16-byte key gives 16-byte blocks.
        mBlockLen = secretKeyLength;
        mSecretKeySpec = encFactory.CreateSecretKeySpec(secretKey,0,secretKeyLength,algorithm);
        mCipher = encFactory.CreateCipher(transformation);
    }

    @Override
    protected byte[] AllocateBuffer()
    {
        byte[] buf = null;
        try {
            int fileSize = mFile.GetSize();
            int blockLen = mSecretKeySpec.GetEncodedLength();
            // The whole file is read and decrypted in one pass, and the block-length margin leaves
            // room for the cipher output. Example: a 1000-byte file with a 16-byte key gives a
            // 1016-byte buffer.
            int bufSize = fileSize + blockLen;
            buf = new byte[bufSize];
            mBufSize = bufSize;
        } 
        catch (IOException e) 
        {
            // no buffer when the file size is unknown
        }
        // Returns null when the file size cannot be read.
        return buf;
    }

    @Override
    protected int ReadAtLeast(int numRequired) throws IOException
    {
        int leftInBuffer = mBytesInBuffer - mCurr;
        if (leftInBuffer < numRequired)
        {
            // see whether we have partial data
            if (mBytesInBuffer > 0)
            {
                // we have partial data in buffer
                // if reading more than the partial data in buffer, return it all
                if ((numRequired > 0) && (leftInBuffer == 0))
                    mEof = true;
            }
            else
            {
                // nothing in buffer - refill it with at least the rounded up required bytes                
                int rem = (numRequired % mBlockLen) ;
                // Rounds the request up past the next block boundary. Example: 20 bytes with
                // 16-byte blocks gives 16 + 20 - 4 = 32.
                int fileReqLen = mBlockLen + numRequired - rem;
                super.ReadAtLeast(fileReqLen);
                int numDecrypt;
                try {
                    // Decrypts in place over the ciphertext; mBytesInBuffer then becomes the
                    // plaintext length, which is shorter by the padding.
                    numDecrypt = mCipher.DoFinal(mBuf, 0, mBytesInBuffer, mBuf, 0, mBufSize);
                } 
                catch (WfException e) {
                    throw WfLog.LogThrowable("WfEncryptedReadFileBuffer",new IOException(e.toString()));
                }
                mBytesInBuffer = numDecrypt;
                leftInBuffer = numDecrypt;
            }
        }
        return leftInBuffer;
    }
}
