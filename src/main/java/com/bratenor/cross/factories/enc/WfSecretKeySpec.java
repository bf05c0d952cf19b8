/*
 * Holds a javax.crypto.spec.SecretKeySpec built from a slice of a caller's byte array and exposes
 * its algorithm, key bytes and format. WfCipher.Init reads only GetEncoded and takes the algorithm
 * from its own transformation instead.
 */
package com.bratenor.cross.factories.enc;

import com.bratenor.enc.WfSecretKeySpecItf;

import javax.crypto.spec.SecretKeySpec;

public class WfSecretKeySpec implements WfSecretKeySpecItf
{
    private SecretKeySpec mKeySpec;

    // static factory method
    public static WfSecretKeySpec getInstance(byte[] key, int keyOffset, int keyLength,
                                              String algorithmName)
    {
        // SecretKeySpec copies key[keyOffset .. keyOffset+keyLength), so later changes to the
        // caller's array leave the key as it is.
        SecretKeySpec keySpec = new SecretKeySpec(key, keyOffset, keyLength, algorithmName);
        WfSecretKeySpec self = new WfSecretKeySpec(keySpec);
        return self;
    }

    // construction is private. Use static factory method
    private WfSecretKeySpec(SecretKeySpec keySpec)
    {
        mKeySpec = keySpec;
    }

    @Override
    public String GetAlgorithm()
    {
        String ret = mKeySpec.getAlgorithm();
        return ret;
    }

    @Override
    public byte[] GetEncoded()
    {
        byte[] ret = mKeySpec.getEncoded();
        return ret;
    }

    @Override
    public int GetEncodedLength()
    {
        // Each call fetches a fresh copy of the key bytes only to read its length.
        int ret = GetEncoded().length;
        return ret;
    }

    @Override
    public String GetFormat()
    {
        String ret = mKeySpec.getFormat();
        return ret;
    }
}
