/*
 * Wraps a java.security.MessageDigest looked up by algorithm name. Callers feed bytes through
 * update in any number of calls, then call digest, which returns the hash as a WfByteArray and
 * resets the digest for a new message. reset throws away the fed input without producing a hash.
 */
package com.bratenor.cross.factories.enc;

import com.bratenor.enc.WfMessageDigestItf;
import com.bratenor.lang.WfByteArray;
import com.bratenor.xcpt.WfException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WfFactoryMessageDigest implements WfMessageDigestItf
{
    private MessageDigest   m_md;

    public static WfFactoryMessageDigest createInstance(String algorithm) throws WfException
    {
        MessageDigest   md;
        try
        {
            md  = MessageDigest.getInstance(algorithm);
        }
        catch (NoSuchAlgorithmException exc)
        {
            // The lookup failure is kept as the cause, so its stack trace survives the conversion.
            WfException we = new WfException(exc.getMessage());
            we.initCause(exc);
            throw we;
        }

        WfFactoryMessageDigest result   = new WfFactoryMessageDigest(md);
        return result;
    }

    private WfFactoryMessageDigest(MessageDigest md)
    {
        m_md    = md;
    }

    @Override
    public WfByteArray digest()
    {
        // Finishing the hash resets m_md, so a second digest() with no update in between gives the
        // hash of empty input.
        byte[]  messageByteArray    = m_md.digest();

        WfByteArray wfByteArray = WfByteArray.CreateFromExternal(   messageByteArray,
                                                                    messageByteArray.length);

        return wfByteArray;
    }

    @Override
    public String getAlgorithm()
    {
        String  result  = m_md.getAlgorithm();
        return result;
    }

    @Override
    public int getDigestLength()
    {
        int result  = m_md.getDigestLength();
        return result;
    }

    @Override
    public void reset()
    {
        m_md.reset();
    }

    @Override
    public void update(byte[] input, int offset, int len)
    {
        m_md.update(input, offset, len);
    }


}
