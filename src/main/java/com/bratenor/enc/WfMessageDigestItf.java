package com.bratenor.enc;

import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

public interface WfMessageDigestItf extends WfUnknownItf
{
    public String getAlgorithm();
    
    public int getDigestLength();
    
	/**
	 * Adds aLength bytes of input from aOffset to the running hash; may be called repeatedly
	 * before digest.
	 */
	public void update(byte[] input, int aOffset, int aLength);

	/**
	 * Completes the hash computation by performing final operations such as padding. The digest is reset after this call is made.
	 */
	public WfByteArray digest() throws WfException;

	/**
	 * Resets the digest for further use.
	 */
	public void reset();

    
}
