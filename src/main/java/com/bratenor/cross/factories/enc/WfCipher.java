/*
 * Wraps one javax.crypto.Cipher behind WfCipherItf and turns library exceptions into WfException.
 * A caller gets an instance from getInstance, then must call Init with a mode and key before
 * Update, DoFinal or GetOutputSize, because the underlying Cipher rejects those calls until it is
 * initialized. Update can be called repeatedly to stream data. DoFinal flushes buffered bytes and
 * padding, and leaves the Cipher ready for another message under the same key.
 */
package com.bratenor.cross.factories.enc;

import com.bratenor.enc.TCipherMode;
import com.bratenor.enc.WfCipherItf;
import com.bratenor.enc.WfSecretKeySpecItf;
import com.bratenor.xcpt.WfException;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class WfCipher implements WfCipherItf
{
    private Cipher mCipher;

    // static version
    public static WfCipher getInstance(String transformation) throws WfException
    {
        Cipher cipher;
        try
        {
            cipher = Cipher.getInstance(transformation);
        }
        catch(Throwable t)
        {
            throw new WfException(t.toString());
        }

        WfCipher instance = new WfCipher(cipher);
        return instance;
    }

    // construction is private. Use static version
    private WfCipher(Cipher cipher)
    {
        mCipher = cipher;
    }

    @Override
    public int DoFinal(byte[] input, int inputOffset, int inputLen,
                       byte[] output, int outputOffset, int outputMaxLen)  throws WfException
    {
        int ret;
        try
        {
            // Returns the count written at output[outputOffset], including any partial block held
            // back by earlier Update calls.
            ret = mCipher.doFinal( input, inputOffset, inputLen, output, outputOffset);
        }
        catch(Exception e)
        {
            throw new WfException(e.toString());
        }

        return ret;
    }

    @Override
    public int GetIv(byte[] ivBuf, int ivBufOffset, int ivMaxLength)
    {
        byte[]  iv  = mCipher.getIV();

        int ret;

        // There are three results: 0 when the cipher has no IV, -1 when the buffer is too small,
        // otherwise the IV length. For example, a 16-byte IV with ivMaxLength 8 gives -1 and
        // copies nothing.
        if (iv == null)
        {
            ret = 0;
            // null iv is OK
        }
        else if (iv.length > ivMaxLength)
        {
            ret = -1;
            // Error: provided buffer is not big enough
        }
        else
        {
            // SUCCESS: IV found
            for (int i = 0; i < iv.length; i++)
            {
                ivBuf[ivBufOffset + i] = iv[i];
            }

            ret = iv.length;
        }

        return ret;
    }

    @Override
    public int GetOutputSize(int inputLen) throws WfException
    {
        int ret = mCipher.getOutputSize(inputLen);
        return ret;
    }

    @Override
    public void Init(TCipherMode mode, WfSecretKeySpecItf key, byte[] iv, int ivLength) throws WfException
    {
        // SecretKeySpec needs the bare algorithm, so the text before the first slash is taken:
        // "AES/CBC/PKCS5Padding" gives "AES", and "AES" alone is used as is.
        String transformation = mCipher.getAlgorithm();
        String algorithm = transformation;
        int slash = transformation.indexOf('/');
        if (slash >= 0)
        {
            algorithm = transformation.substring(0, slash);
        }

        SecretKeySpec   secretKey   = new SecretKeySpec(key.GetEncoded(), algorithm);
        int opmode;
        switch (mode)
        {
            case CRM_ENCRYPT:
                opmode = Cipher.ENCRYPT_MODE;
                break;
            case CRM_DECRYPT:
                opmode = Cipher.DECRYPT_MODE;
                break;
            default:
                throw new WfException("Unsupported cipher mode: " + mode);
        }
        try
        {
            if (iv == null)
            {
                mCipher.init(opmode, secretKey);
            }
            else
            {
                // A 16-byte array passed with ivLength 12 is rejected rather than truncated.
                if (iv.length != ivLength)
                {
                    throw new WfException("iv.length != ivLength");
                }
                IvParameterSpec ivSpec = new IvParameterSpec(iv);
                mCipher.init(opmode, secretKey, ivSpec);
            }
        }
        catch(Exception e)
        {
            throw new WfException(e.toString());
        }
    }

    @Override
    public int Update(byte[] inBuf, int inOffset, int inLength,
                      byte[] outBuf, int outOffset, int maxOutLength) throws WfException
    {
        int ret;
        try
        {
            // For block ciphers the count can be below inLength, or zero, because incomplete
            // blocks wait for a later Update or DoFinal.
            ret = mCipher.update( inBuf, inOffset, inLength, outBuf, outOffset);
        }
        catch (ShortBufferException e)
        {
            throw new WfException(e.toString());
        }
        return ret;
    }
}
