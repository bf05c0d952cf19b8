package com.bratenor.cache.util;

import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.WfLog;

import java.util.HashMap;

/**
 * This map keeps strings in one growing byte buffer as a 2-byte big-endian length plus UTF-8
 * bytes. Each distinct string is stored only once.
 */
public class WfMemoryStringMap implements WfStringMapItf {
	private HashMap<String, Integer> 	mStringMap;	/* String Map */ 
	private byte                        mData[] = null;	/* the string data buffer */
	private int                         mDataLen = 0; /* amount of memory currently used */
	private int                         mDataAllocated = 0; /* amount of allocated memory */
	private int                         mNumStrings = 0; /* number of strings within this map */

	/*****************************************************************************
	 * 			Create 
	 *
	 *****************************************************************************/
	public static WfMemoryStringMap Create() {
		// The default starting capacity is 512 bytes, and the buffer grows as needed.
		return Create(512);
	}
	/*****************************************************************************
	 * 			Create 
	 *
	 *****************************************************************************/
	public static WfMemoryStringMap Create(int initialCapacity) {
		WfMemoryStringMap self = new WfMemoryStringMap();
		self.Construct(initialCapacity);
		return self;
	}
	/*****************************************************************************
	 * 			Private
	 *****************************************************************************/
	private WfMemoryStringMap() {
	}
	/*****************************************************************************
	 * 			Construct 
	 *****************************************************************************/
	private void Construct(int initialCapacity) {
		VerifyEnoughSpace(initialCapacity);
		mStringMap = new HashMap<String, Integer>();
	}
	/*****************************************************************************
	 * 			AddString 
	 *****************************************************************************/
	public int AddString(String s) throws Exception {
		int pos = 0;
		// A duplicate string returns its first offset, and neither the buffer nor the count
		// changes.
		Integer stringPos = mStringMap.get(s); // try to see if the string is already in our map
		if(stringPos != null) 
			pos = stringPos.intValue();
		else {
			// The string's handle is the byte offset where its length prefix begins, which is the
			// same index scheme the file map uses.
			pos = mDataLen;
			WfByteArray arrayObj = WfStringUtils.GetBytes(s, "UTF-8");
			int len = arrayObj.GetLength();

			// reserve 2 bytes length and then the space that is needed for the string
			VerifyEnoughSpace(len + 2);
			
			// The length must fit in the 2-byte prefix as a positive short, so the largest allowed
			// length is 32767 bytes.
			if(len > Short.MAX_VALUE)
				throw WfLog.LogThrowable("WfMemoryStringMap", new Exception("String too long")); // we are limited to 0x7FFF size so far

			// first two bytes will be the size of the string in big-endian
			mData[mDataLen++] = (byte)((0xFF00 & len) >>> 8); 
			mData[mDataLen++] = (byte)((0x00FF & len));
			
			// now add the string
			byte bytes[] = arrayObj.GetArray();
			for(int i = 0; i < len; i++)                
				mData[mDataLen++] = bytes[i];
			
			mNumStrings++;

			// now add to the string map
			mStringMap.put(s, pos);
		}
			
		return pos;
	}
	/*****************************************************************************
	 * 			GetData
	 *****************************************************************************/
	public byte [] GetData() {
		return mData;
	}
	/*****************************************************************************
	 * 			GetDataLen
	 *****************************************************************************/
	public int GetDataLen() {
		return mDataLen;
	}
	/*****************************************************************************
	 * 			GetStringByIndex 
	 *****************************************************************************/
	public String GetStringByIndex(int index) throws Exception {
		String s;
		// An out-of-range index gives the null string instead of throwing. Index equal to mDataLen
		// passes this check.
		if((index < 0) || (index > mDataLen))
			s = WfStringUtils.NullString();
		else {
			int pos = index;
			// The two prefix bytes are masked so they are not sign-extended. For example, bytes
			// 0x01 and 0x2C give 300.
			int len = ((mData[pos++] & 0xFF) << 8) | (mData[pos++] & 0xFF); // length is the first two bytes
			s = WfStringUtils.BytesToString(mData, pos, len, "UTF-8");
		}
		return s;
	}
	/*****************************************************************************
	 * 			GetSize
	 *****************************************************************************/
	public int GetSize() {
		return mNumStrings;
	}
	/*****************************************************************************
	 * 			VerifyEnoughSpace
	 *****************************************************************************/
	private void VerifyEnoughSpace(int size) {
		// The buffer grows by the shortfall request plus 512 spare bytes, and existing bytes are
		// copied over. For example, 512 allocated and 510 used, asked for 10, gives a new size of
		// 1034.
		if(mDataAllocated - mDataLen < size ) {
			// allocate some extra 
			int newAllocated = mDataAllocated  + size + 512; // for now additional 512 bytes
			byte newBuf[] = new byte[newAllocated];
			for(int i = 0; i < mDataLen; i++)
				newBuf[i] = mData[i];	
			mData = newBuf;
			mDataAllocated = newAllocated;
		}
	}
}
