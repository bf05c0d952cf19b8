/*
 * Hashes bytes, strings or zero-padded numbers with SHA-256 and returns the digest as 64 lowercase
 * hex characters. The digester comes from the factory held by WfEncGlobals, so one must be set
 * first. The overloads chain: a long is padded to decimal text, the text is encoded as UTF-8, the
 * bytes are digested, and the 32-byte result is length-checked before hex encoding.
 */
package com.bratenor.enc;

import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public class WfSha256Converter {

	private final static int HASH_LENGTH = 32;
	/**
	 * Generates a SHA-256 digest for the first bytes of a byte array.
	 * @param aValueBytes the bytes to digest.
	 * @param aValueBytesLen the number of bytes to digest.
	 * @return  the byte array result.
	 * @throws WfException 
	 */
	public static WfByteArray Digest(byte[] aValueBytes, int aValueBytesLen) throws WfException {      	
		WfMessageDigestItf digester = GetMessageDigest();
		digester.update(aValueBytes, 0, aValueBytesLen);
		WfByteArray digestRes = digester.digest();
		return digestRes;
	}
	
	public static String DigestFromDecimalToHex(long aValue, int aNoZeros) throws WfException{		
		String decStr = PaddedLong(aValue, aNoZeros);	
		return DigestToHex(decStr);
	}
	
	
	public static String DigestToHex(String aValueStr) throws WfException {		
		WfStringUtils.NullString();    
		try {
			WfByteArray valBytes = WfStringUtils.GetBytes(aValueStr, "UTF-8");
			byte[] valueBytesArr = valBytes.GetArray();
			int valBytesLen = valBytes.GetLength();
			
			return DigestToHex(valueBytesArr, valBytesLen);
		}
		catch(Exception aXcpt)
		{
			// Any failure, including a WfException from the byte overload, is rewrapped here with
			// only the original's toString text.
			throw WfLog.LogThrowable("WfSha256Converter", new WfException(aXcpt.toString()));
		}
	}
	
	public static String DigestToHex(byte[] aValue, int aValueLen) throws WfException {		
		WfByteArray digestRes = WfSha256Converter.Digest(aValue, aValueLen);
		int sysLength = digestRes.GetLength();
		// ByteArrayToHexString reads exactly HASH_LENGTH bytes, so a digest of any other length is
		// rejected here.
		if (sysLength!=HASH_LENGTH){
			String errMsg = "Unexpected digest length: " + sysLength;
			throw WfLog.LogThrowable("WfSha256Converter", new WfException(errMsg));
		}
		byte[] byteArray = digestRes.GetArray();
		String res = ByteArrayToHexString(byteArray);
		return res;
	}

	//Java specific
	private static String ByteArrayToHexString(byte[] byteArray) {
		WfStringUtils.NullString();
		StringBuilder sb = new StringBuilder();
		for (int i=0;i<HASH_LENGTH ;i++){
			// get the low 8 bits
			final int s16b = byteArray[i] & 0xFF;
			final String s16 = Integer.toHexString(s16b);
			// toHexString drops leading zeros, so byte 10 gives "a" and is written "0a", while
			// byte -1 masks to 255 and gives "ff".
			if(s16.length()==1){
				sb.append('0');
			}
			sb.append(s16);
		}
		return sb.toString();
	}

	private static String PaddedLong(long rVal, int aNoDigits) throws WfException
	{
		// A negative aNoDigits skips padding and lets negative values through, so -5 with -1 gives
		// "-5" but -5 with 3 throws.
		if(rVal>=0 || aNoDigits<0){
			StringBuilder sbVal = new StringBuilder("");
			sbVal.append(rVal);
			if ((rVal<0)||(aNoDigits<0)){
				return sbVal.toString();
			}
			// Too-wide values throw rather than truncate, and with aNoDigits 0 even the value 0
			// throws.
			if (sbVal.length()>aNoDigits){
				String errMsg = "Digest error: " + rVal +" has more digits than specified ("+aNoDigits+")";
				throw WfLog.LogThrowable("WfSha256Converter", new WfException(errMsg));
			}
			// Example: 42 with 5 digits adds 3 zeros, giving "00042".
			int addZeros = aNoDigits - sbVal.length();
			if (addZeros > 0)
			{		
				StringBuilder sbPadd = new StringBuilder("");
				while (addZeros-- > 0) {
					sbPadd.append('0');
				}
				sbPadd.append(sbVal);
				return sbPadd.toString();
			}						
			else{
				return sbVal.toString();
			}
		}
		else{
			String errMsg = "Digest error: Cannot add leading zeroes to a negative value: "+rVal;
			throw WfLog.LogThrowable("WfSha256Converter", new WfException(errMsg));
		}	
	}

	//Java specific
	private static WfMessageDigestItf GetMessageDigest() throws WfException
	{
		return WfEncGlobals.GetFactory().CreateMessageDigest("SHA-256");
	}
}
