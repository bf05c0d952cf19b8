/*
 * Wraps a byte array with a separate logical length, so the buffer can be larger than the bytes in
 * use. Create allocates a new buffer whose length equals its size, while CreateFromExternal keeps
 * the caller's array and length as given. Equality and hashing look only at the first mLength
 * bytes.
 */
package com.bratenor.lang;

public class WfByteArray implements WfUnknownItf {


	private byte[] mArray;
	private int mLength;
	
 	public static WfByteArray Create(int length) {
		WfByteArray self = new WfByteArray();
		self.Allocate(length);
		return self;
	}

	public static WfByteArray CreateFromExternal(byte[] arr, int len) {
		WfByteArray self = new WfByteArray(arr,len);
		return self;
	}

 	public byte[] GetArray() {
		return mArray;
	}

 	public int GetLength() {
		return mLength;
	}
	private WfByteArray() {
	}

	private WfByteArray(byte[] arr,int len) {
		mArray=arr;
		mLength = len;
	}


	private void Allocate(int length) {
		mArray = new byte[length];
		mLength = length;
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		for (int i = 0; i < mLength; i++) {
			// For bytes {1,2}: 31*1+1=32, then 31*32+2=994.
			result = prime * result + mArray[i];
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		if (mLength != ((WfByteArray)obj).mLength)
			return false;
		for (int i = 0; i < mLength; i++) {
			if (mArray[i]!=((WfByteArray)obj).mArray[i])
				return false;
		}
		return true;
	}

	
	
}
