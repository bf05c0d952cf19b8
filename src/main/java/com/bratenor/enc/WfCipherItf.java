package com.bratenor.enc;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

public interface WfCipherItf extends WfUnknownItf
{
	/**
	 * Writes into aOutput from aOffset, at most aAvailableOutputCount bytes, and returns the count
	 * written.
	 */
	public int DoFinal(byte[] aInputBuffer, int aInputOffset, int aInputLength, byte[] aOutput, int aOffset, int aAvailableOutputCount) throws WfException;

	public int GetOutputSize(int aMaxInpuLength) throws WfException ;
	
	/**
	 * Must be called before Update or DoFinal; aIVLen gives how many bytes of aIV are used.
	 */
	public void Init(TCipherMode aMode, WfSecretKeySpecItf aKey, byte[] aIV, int aIVLen) throws WfException;

	int Update(byte[] aInputBuffer, int aInputOffset, int aInputLength, byte[] aOutput, int aOffset, int aAvailableOutputCount) throws WfException;

	/**
	 * Get the IV value
	 * @param aRetVal - the byte array to return data in
	 * @param aIVLen - the available length
	 * @return no of returned bytes
	 */
	public int GetIv(byte[] aRetVal, int aIVLen, int aFlags);

}
