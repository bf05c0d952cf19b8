/*
 * Gives read-only access to a block of strings stored inside a random-access file, mStartPos bytes
 * in and mSize bytes long. Create checks that the block fits within the file. GetStringByIndex
 * seeks to a byte offset within the block and reads one string, while ToMemory reads all
 * mNumStrings strings in order into a new WfMemoryStringMap. Each read moves mFile's position, and
 * AddString always throws.
 */
package com.bratenor.cache.util;

import com.bratenor.file.WfRandomAccessFile;
import com.bratenor.file.WfRandomAccessFileReadBuffer;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

import java.io.IOException;

public class WfFileStringMap implements WfStringMapItf {
	private WfRandomAccessFile 	mFile;	/* the target file */
	private int 				mStartPos; /* the start position of this map */
	private int 				mSize; /* the size of this map */
	private int 				mNumStrings; /* number of strings within this map */

	/*****************************************************************************
	 * 			Create 
	 *
	 *****************************************************************************/
	public static WfFileStringMap Create(WfRandomAccessFile file, int startPos, int size, int numStrings) throws Exception {
		// The boundary check runs before the object is returned, so a map that fails it is never
		// handed out.
		WfFileStringMap self = new WfFileStringMap(file, startPos, size, numStrings);
		self.Construct();
		return self;
	}

	/*****************************************************************************
	 * 			ToMemory
	 *	Converts file mapped strings to memory map
	 *****************************************************************************/
	public WfStringMapItf ToMemory() throws Exception {
		WfMemoryStringMap memoryMap = WfMemoryStringMap.Create();
		WfRandomAccessFileReadBuffer fileReader = WfRandomAccessFileReadBuffer.Create(mFile);

		// Strings are read back to back from mStartPos, so mNumStrings must match the stored
		// count; WfMemoryStringMap.AddString merges repeated text, so the copy can report fewer
		// strings.
		mFile.Seek(mStartPos);
		for(int i = 0; i < mNumStrings; i++){
			String s = fileReader.ReadUTF8();
			memoryMap.AddString(s);
		}

		return memoryMap;
	}
	/*****************************************************************************
	 * 			Private 
	 *****************************************************************************/
	private WfFileStringMap(WfRandomAccessFile file, int startPos, int size, int numStrings) {
		mFile = file;
		mStartPos = startPos;
		mSize = size;
		mNumStrings = numStrings;
	}

	/*****************************************************************************
	 * 			Construct 
	 *****************************************************************************/
	private void Construct() throws IOException, WfException {
		// validate the file size
		int fileSize = mFile.GetSize();	
		// Example: start 100, size 50 and a 140-byte file give 150 > 140, which throws; a block
		// ending exactly at the file end passes.
		if(mStartPos + mSize > fileSize)
			throw WfLog.LogThrowable("WfFileStringMap", new WfException("String map is out of file boundary"));
	}
	/*****************************************************************************
	 * 			AddString 
	 *****************************************************************************/
	public int AddString(String s) throws Exception{
		// not implemented here
		throw WfLog.LogThrowable("WfFileStringMap", new Exception("AddString not implemented"));
	}
	/*****************************************************************************
	 * 			GetStringByIndex 
	 *****************************************************************************/
	public String GetStringByIndex(int index) throws Exception{
		// index is a byte offset from mStartPos, not a string ordinal: start 100 and index 10 read
		// at 110.
		int filePos = mStartPos + index;

		// Only the two-byte length prefix must lie inside the block: with start 100 and size 50,
		// filePos 148 passes and 149 fails.
		if((filePos + 2 > mStartPos + mSize) || (filePos < 0))
			throw WfLog.LogThrowable("WfFileStringMap", new Exception("File string map: string index is out of map"));

		mFile.Seek(filePos);

		return mFile.ReadUTF8();
	}
	/*****************************************************************************
	 * 			GetSize
	 *****************************************************************************/
	public int GetSize(){
		// Returns the string count, not the byte size held in mSize.
		return mNumStrings;
	}
}
