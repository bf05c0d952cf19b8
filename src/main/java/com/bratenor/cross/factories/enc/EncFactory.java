/*
 * Hands out the project's crypto wrappers: a cipher for a JCA transformation string, a secret key
 * spec cut from a slice of a byte array, and a message digest by algorithm name. Each call
 * delegates to the wrapper's static factory and returns a new object, so callers share no cipher
 * or digest state.
 */
package com.bratenor.cross.factories.enc;

import com.bratenor.enc.WfCipherItf;
import com.bratenor.enc.WfEncFactoryItf;
import com.bratenor.enc.WfMessageDigestItf;
import com.bratenor.enc.WfSecretKeySpecItf;
import com.bratenor.xcpt.WfException;

public class EncFactory implements WfEncFactoryItf
{
	public WfCipherItf CreateCipher(String transformation) throws WfException
	{
		WfCipher ret = WfCipher.getInstance(transformation);
		return ret;
	}

	public WfSecretKeySpecItf CreateSecretKeySpec(byte[] key, int keyOffset, int keyLength, 
	  												    String algorithmName) throws WfException
	{
		WfSecretKeySpec ret = 
			WfSecretKeySpec.getInstance(key, keyOffset, keyLength, algorithmName);

		return ret;
	}

	@Override
	public WfMessageDigestItf CreateMessageDigest(String algorithmName)
	throws WfException
	{
		WfMessageDigestItf ret = WfFactoryMessageDigest.createInstance(algorithmName);
		return ret;
	}
}
