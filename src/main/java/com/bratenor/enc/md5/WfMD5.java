package com.bratenor.enc.md5;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The 16-byte MD5 helper; instances come only from Create.
 */
@SuppressWarnings({"StaticNonFinalUsedInInitialization", "StaticMethodOnlyUsedInOneClass"})
public class WfMD5 implements WfUnknownItf
{
	public static WfMD5 Create()
	{
		WfMD5 rVal = new WfMD5();
		return rVal;
	}

	/**
	 * Calculate MD5 - simplified version that isn't suitable for large inputs.
	 * Writes the 16-byte digest into the output buffer at the given offset.
	 * 
	 * @throws WfException if MD5 is not available
	 */
	public void calcMD5(byte[] aInputBuffer, int aInputOffset, int aInputLength, byte[] aOutputBuffer, int aOutputOffset) throws WfException
	{
		MessageDigest msg;
		try 
		{
			// Each call gets a new MessageDigest, so calls keep no shared state.
			msg = MessageDigest.getInstance("MD5");
		} 
		catch (NoSuchAlgorithmException e)
		{
			throw WfLog.LogThrowable("WfMD5", new WfException(e.toString()));
		}
		
		msg.update(aInputBuffer, aInputOffset, aInputLength);
		byte [] md5Digest = msg.digest();
		System.arraycopy(md5Digest, 0, aOutputBuffer, aOutputOffset, 16);
	}
	
	/**
	 * Instantiates a new WfMD5.
	 */
	private WfMD5()
	{
	}

}
