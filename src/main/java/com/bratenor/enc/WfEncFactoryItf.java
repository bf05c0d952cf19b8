/*
 * Creates ciphers, message digests and secret key specs from algorithm names and key bytes, and
 * each creation method may throw WfException.
 */
package com.bratenor.enc;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

public interface WfEncFactoryItf extends WfUnknownItf
{
	public WfCipherItf CreateCipher(String aCipherName) throws WfException;
	public WfMessageDigestItf CreateMessageDigest(String aAlgorithmName) throws WfException;
	public WfSecretKeySpecItf CreateSecretKeySpec(byte[] aKey, int aOffset, int aLen, String aAlgorithm) throws WfException;

}
