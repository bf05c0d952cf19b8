/*
 * Reads one encrypted public-cache file and looks up BSSID records in it. Creation opens the file,
 * reads a length-prefixed header with its own IV, decrypts it with the supplied cipher and key,
 * and parses big-endian fields plus an index holding the first BSSID of each block. Blocks stay on
 * disk until a lookup needs one. A lookup binary-searches that index for the block, seeks to it,
 * decrypts it with the IV stored in front of it into reused buffers, then binary-searches the
 * fixed-size records inside. Load failures are logged and kept in the error flag rather than
 * thrown, so callers check HasError first.
 */
package com.bratenor.cache.pub;

import com.bratenor.cache.WeFiComCacheUtils;
import com.bratenor.cache.WfCacheFileItf;
import com.bratenor.enc.TCipherMode;
import com.bratenor.enc.WfCipherItf;
import com.bratenor.enc.WfEncFactoryItf;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.enc.WfSecretKeySpecItf;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.TOpenMode;
import com.bratenor.file.WfRandomAccessFile;
import com.bratenor.lang.WfByteArray;
import com.bratenor.logger.WfLog;
import com.bratenor.types.Bssid;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;

public class WfPublicCacheFileReader implements WfCacheFileItf
{
	private static final String mModule = "Public Cache";
	
	/**
	 * Null while the file is closed; Open does nothing when this is already set.
	 */
	private WfRandomAccessFile mFile;
	private long mModificationTimeOnLocalFileSystem;
	private String mFullPath;
	private long mServerTimestamp;
	private boolean mKeepFlag;
	/**
	 * File offset of the first block's IV, just past the length field, header IV and encrypted
	 * header.
	 */
	private int mBodyOffset;
	private int mEncryptedBlockSize;
	/**
	 * Encrypted length of the last block when non-zero; zero means the last block is full size.
	 */
	private int mEncryptedRemainderBlockSize;
	private int mBlockHeaderSize;
	private int mRecordSize;
	private int mNumBlocks;
	private int mIndexItemSize;
	private int mPid;
	/**
	 * First BSSID of each block, in file order; FindBlockIndex binary-searches it, so lookups rely
	 * on ascending order.
	 */
	private ArrayList<Bssid> mBlockIndex;
	private boolean mErrorFlag;
	/**
	 * Both buffers are reused by every block decryption, so a block's plaintext is valid only
	 * until the next DecryptBlock call.
	 */
	private WfByteArray mDecryptBuffer;
	private WfByteArray mPlainBuffer;
	
	private static final int MAX_RECORD_SIZE = 256;
	private static final int MAX_HEADER_SIZE = 32*1024;
	private static final int MAX_BLOCK_SIZE = 32*1024;
	private static final int MAX_INDEX_ITEM_SIZE = 256;
	private static final int IV_LENGTH = 16;
	
	/**
	 * Cursor into the decrypted header, advanced by every Parse* call.
	 */
	private int mParseOffset;
	/**
	 * Number of plaintext bytes the header decryption produced; VerifyHeaderBytes bounds parsing
	 * by it rather than by the buffer size.
	 */
	private int mHeaderLength;

	/**
	 * Shared by the header IV and by each block IV in turn.
	 */
	private WfByteArray mIv;
	private WfCipherItf mCipher;
	private WfSecretKeySpecItf mKey;

	/**
	 * A plain cast, so a different WfCacheFileItf implementation raises ClassCastException.
	 */
	public static WfPublicCacheFileReader UpCast(WfCacheFileItf aItf)
	{
		WfPublicCacheFileReader f = (WfPublicCacheFileReader) aItf;
		return f;
	}
	
	/**
	 * Never throws: load failures leave the reader with HasError true and the file closed.
	 */
	public static WfPublicCacheFileReader CreateAndOpen(FileMgrItf aFileMgr, String aFullFileName, WfCipherItf aCipher, WfSecretKeySpecItf aKey)
	{
		WfPublicCacheFileReader self = new WfPublicCacheFileReader(aFullFileName, aCipher, aKey);
		self.Construct(aFileMgr);
		return self;
	}
	// The following is only for unit testing.
	public static WfPublicCacheFileReader CreateAndOpenForTesting(FileMgrItf aFileMgr, String aFullFileName) throws WfException
	{
		// For testing purposes, we use here a fixed key
		byte[] keyMaterial = new byte[] 
			{ (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			  (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			  (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			  (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 }; 
		WfEncFactoryItf  fact = WfEncGlobals.GetFactory();
		WfSecretKeySpecItf key = fact.CreateSecretKeySpec(keyMaterial, 0, 16, "AES");
		// Goes through the same CreateAndOpen path as production readers, so tests exercise the
		// real header and block parsing.
		WfCipherItf cipher = fact.CreateCipher("AES/CBC/PKCS5Padding");

		return CreateAndOpen(aFileMgr, aFullFileName, cipher, key);
	}

	//--- WfCacheFileItf ------------
	@Override
	public void Open(FileMgrItf aFileMgr) throws WfException
	{
		// On failure mFile is reset to null, so a later Open call tries again instead of using a
		// half-opened file.
		if(mFile == null)
		{
			mFile = WfRandomAccessFile.Create(aFileMgr);
			try
			{
				mFile.Open(mFullPath, TOpenMode.READ);
			}
			catch(IOException ioe)
			{
				mFile = null;
				throw WfLog.LogThrowable("WfPublicCacheFileReader", new WfException(ioe.toString()));
			}
			
		}
	}
	@Override
	public void Close()
	{
		if(mFile != null)
		{
			try
			{
				// Close errors are ignored and mFile is cleared either way.
				mFile.Close();
			}
			catch(IOException e)
			{
			}
			mFile = null;
		}
	}
	@Override
	public String GetFullPath() { return mFullPath; }
	@Override
	public long GetModificationTimeOnLocalFileSystem() { return mModificationTimeOnLocalFileSystem; }
	@Override
	public int GetFileId() { return 0; }	// In public cache the file-id is not relevant
	@Override
	public String GetRelativeName() { return WeFiComCacheUtils.GetRelativeName(mFullPath); }
	@Override
	public long GetServerTimeStamp() { return mServerTimestamp;	}
	@Override
	public boolean GetKeepFlag() 
	{
		return mKeepFlag;
	}
	@Override
	public void SetKeepFlag(boolean aKeep) 
	{
		mKeepFlag = aKeep;
	}
	@Override
	public boolean HasError() { return mErrorFlag; }
	@Override
	public void SetError(boolean aIsError) { mErrorFlag = aIsError;	}
	//--- End of WfCacheFileItf ------------
	
	
	public int GetPid()
	{
		return mPid;
	}

	/**
	 * Returns null when the index is empty or the BSSID sorts before the first block. A decryption
	 * or parse failure sets the error flag, so the manager skips this file afterwards, and is
	 * rethrown with the path added.
	 */
	public WfPublicCacheBssidRecord GetRecord(Bssid aBssid) throws WfException
	{
		WfPublicCacheBssidRecord rc = null;
		int blockIndex = FindBlockIndex(aBssid);
		if(blockIndex < 0)
			rc = null;
		else
		{
			try
			{
				rc = FindInBlock(aBssid, blockIndex);
			}
			catch(Throwable t)
			{
				SetError(true);
				if(WfLog.mLevel >= 1)
				{
					WfLog.Err(mModule, "Error in " + WeFiComCacheUtils.GetRelativeName(mFullPath) + ": " + t.toString());
				}
				if(WfLog.mLevel >= 1)
				{
					WfLog.Err(mModule, WfLog.GetStackTraceString(t));
				}
				Throw(t); // Rethrow
			}
		}
		return rc;
	}

	/**
	 * Decrypts every block in order and appends its records in file order. The first failure
	 * aborts through Throw without setting the error flag.
	 */
	public ArrayList<WfPublicCacheBssidRecord> GetAllRecords() throws WfException
	{
		ArrayList<WfPublicCacheBssidRecord> rc = new ArrayList<WfPublicCacheBssidRecord>();
		
		int numBlocks = mBlockIndex.size();
		for(int i = 0 ; i < numBlocks ; i++)
		{
			try
			{
				int blockSize = DecryptBlock(i);
				AddAllBlockRecords(rc, blockSize);
			}
			catch(Throwable t)
			{
				Throw(t);
			}
		}
		return rc;
	}
	
	
	private void AddAllBlockRecords(ArrayList<WfPublicCacheBssidRecord> aTarget, int aBlockSize) throws IOException
	{
		// Records start after the block header
		int offset = mBlockHeaderSize;
		// Steps through the records one record size at a time, from the end of the block header up
		// to the decrypted length.
		while(offset < aBlockSize) // TODO: A diagnostic if we stray below the header or above block size
		{
			byte[] buf = mPlainBuffer.GetArray();
			WfPublicCacheBssidRecord rec = WfPublicCacheBssidRecord.Deserialize(buf, offset, mRecordSize);
			aTarget.add(rec);
			offset += mRecordSize;
		}
	}

	/**
	 * Only stores its arguments; Construct must follow, as CreateAndOpen does.
	 */
	private WfPublicCacheFileReader(String aFullFileName, WfCipherItf aCipher, WfSecretKeySpecItf aKey)
	{
		mFullPath = aFullFileName;
		mCipher = aCipher;
		mKey = aKey;
	}
	
	private void Construct(FileMgrItf aFileMgr)
	{
		// Allocated before LoadFile because Load reads the header IV into it.
		mIv = WfByteArray.Create(IV_LENGTH);
		mBlockIndex = new ArrayList<Bssid>();
		try
		{
			LoadFile(aFileMgr);
		}
		
		catch(Throwable aFailure)
		{
			SetError(true);
			
			if(WfLog.mLevel >= 1)
			{
				WfLog.Err(mModule, "Error loading " + WeFiComCacheUtils.GetRelativeName(mFullPath) + ": " + aFailure.toString());
			}

			if(WfLog.mLevel >= 1)
			{
				WfLog.Err(mModule, WfLog.GetStackTraceString(aFailure));
			}
		}
	}

	private void LoadFile(FileMgrItf aFileMgr) throws WfException
	{
		try
		{
			mModificationTimeOnLocalFileSystem = aFileMgr.GetLastModificationTimeInMillisSince1970UTC(mFullPath);

			Open(aFileMgr);
			Load();

		}
		catch(Throwable t)
		{
			// Closing on any failure means a reader left in the error state holds no open file.
			Close();
			if(WfLog.mLevel >= 2)
			{
				WfLog.Warn(mModule, mFullPath + " failure:\n" + WfLog.GetStackTraceString(t));
			}
			Throw(t);
		}		
	}

	private void Load() throws IOException, WfException
	{
		int headerEncryptedLength = mFile.ReadInt32();
		
		// Only an upper bound is checked here.
		if(headerEncryptedLength > MAX_HEADER_SIZE)
		{
			throw WfLog.LogThrowable("WfPublicCacheFileReader", new WfException("Header file length too long: " + headerEncryptedLength));
		}

		// Length field, header IV, then the encrypted header
		mBodyOffset = headerEncryptedLength + 4 + IV_LENGTH;
		
		// Header IV must be read before the ciphertext because it sits directly after the length
		// field.
		byte[] ivbuf = mIv.GetArray();
		ReadOrThrow(mFile, ivbuf, 0, IV_LENGTH, "HeaderIV");

		// We need a buffer to hold the encrypted header
		WfByteArray cipherText = WfByteArray.Create(headerEncryptedLength);
		byte[] cipherTextBytes = cipherText.GetArray();
		
		ReadOrThrow(mFile, cipherTextBytes, 0, headerEncryptedLength, "Header");
		
		// Sized key-length bytes beyond the ciphertext, giving DoFinal output room larger than its
		// input.
		WfByteArray plaintText = WfByteArray.Create(mKey.GetEncodedLength() + headerEncryptedLength);
		byte[] plainTextBytes = plaintText.GetArray();
		int plainTextSize = plaintText.GetLength();
		mCipher.Init(TCipherMode.CRM_DECRYPT, mKey, ivbuf, IV_LENGTH);
		// The returned length is the real header size after padding is removed, and it limits all
		// later parsing.
		mHeaderLength = mCipher.DoFinal(cipherTextBytes, 0, headerEncryptedLength, plainTextBytes, 0, plainTextSize);
		
		ParseHeader(plainTextBytes);
	}

	private void ParseHeader(byte[] aBuf) throws WfException
	{
		mParseOffset = 0;
		ParseGenericHeaderFields(aBuf);
		ParsePublicCacheSpecificHeaderFields(aBuf);

		// Buffer sizes come from the parsed block size, so this must run after the header fields
		// are read.
		AllocateDecryptionBuffer();
	}
	
	/**
	 * Layout is an 8-byte timestamp, then seven 4-byte ints, then one index item per block, so the
	 * index starts at byte 36 (8 + 7*4).
	 */
	private void ParseGenericHeaderFields(byte[] aBuf) throws WfException
	{
		mServerTimestamp = ParseInt64(aBuf);
		mPid = ParseInt32(aBuf);
		mRecordSize = ParseInt32(aBuf);
		mIndexItemSize = ParseInt32(aBuf);
		mNumBlocks = ParseInt32(aBuf);
		mEncryptedBlockSize = ParseInt32(aBuf);
		mEncryptedRemainderBlockSize = ParseInt32(aBuf);
		mBlockHeaderSize = ParseInt32(aBuf);
		int recordSize = WfPublicCacheBssidRecord.GetSerializationSize();
		VerifyValue("Record size", mRecordSize, recordSize, MAX_RECORD_SIZE);
		// A block must be able to hold at least one record.
		VerifyValue("Block size", mEncryptedBlockSize, recordSize, MAX_BLOCK_SIZE);
		// The minimum of 6 covers the BSSID that opens every index item.
		VerifyValue("Index item size", mIndexItemSize, 6, MAX_INDEX_ITEM_SIZE);
		VerifyValue("Remainder size", mEncryptedRemainderBlockSize, 0, mEncryptedBlockSize);
		VerifyValue("Block header size", mBlockHeaderSize, 0, MAX_RECORD_SIZE);
		// Any extra bytes in an index item are read and discarded; for example, an item size of 8
		// skips 2 bytes after each BSSID.
		int bytesLeftInIndexItem = mIndexItemSize - 6;
		for(int i = 0 ; i < mNumBlocks ; i++)
		{
			Bssid firstBssid = ParseBssid(aBuf);
			mBlockIndex.add(firstBssid);
			for(int j = 0 ; j < bytesLeftInIndexItem ; j++)
			{
				ParseInt8(aBuf);
			}
		}
	}
	
	/**
	 * Both bounds are inclusive.
	 */
	private static void VerifyValue(String aWhat, int aValue, int aMin, int aMax) throws WfException
	{
		if(aValue < aMin)
		{
			throw WfLog.LogThrowable("WfPublicCacheFileReader",  new WfException(aWhat + " is too small: " + aValue + ". Should be at least " + aMin + ". Probably an old file."));
		}
		if(aValue > aMax)
		{
			throw WfLog.LogThrowable("WfPublicCacheFileReader",  new WfException(aWhat + " is too big: " + aValue + ". Maximum is " + aMax));
		}
	}
	
	private void ParsePublicCacheSpecificHeaderFields(byte[] aBuf) throws WfException
	{
		// None so far.
	}
	
	private long ParseInt64(byte[] aBuf) throws WfException
	{
		VerifyHeaderBytes(8);
		// Big-endian: the first byte is most significant, and masking with 0xFF stops negative
		// bytes from sign-extending.
		long b7 = (long) (aBuf[mParseOffset++] & 0xFF);
		b7 = b7 << 56;
		long b6 = (long) (aBuf[mParseOffset++] & 0xFF);
		b6 = b6 << 48;
		long b5 = (long) (aBuf[mParseOffset++] & 0xFF);
		b5 = b5 << 40;
		long b4 = (long) (aBuf[mParseOffset++] & 0xFF);	
		b4 = b4 << 32;
		long b3 = (long) (aBuf[mParseOffset++] & 0xFF);	
		b3 = b3 << 24;
		long b2 = (long) (aBuf[mParseOffset++] & 0xFF);	
		b2 = b2 << 16;
		long b1 = (long) (aBuf[mParseOffset++] & 0xFF);	
		b1 = b1 << 8;
		long b0 = (long) (aBuf[mParseOffset++] & 0xFF);	
		return b7 | b6 | b5 | b4 | b3 | b2 | b1 | b0;
	}

	private int ParseInt32(byte[] aBuf) throws WfException
	{
		VerifyHeaderBytes(4);
		// Big-endian as in ParseInt64; bytes 00 00 01 02 give 258.
		int b3 = aBuf[mParseOffset++] & 0xFF;
		b3 = b3 << 24;
		int b2 = aBuf[mParseOffset++] & 0xFF;
		b2 = b2 << 16;
		int b1 = aBuf[mParseOffset++] & 0xFF;
		b1 = b1 << 8;
		int b0 = aBuf[mParseOffset++] & 0xFF;	
		return b3 | b2 | b1 | b0;
	}

	private int ParseInt8(byte[] aBuf) throws WfException
	{
		VerifyHeaderBytes(1);
		return aBuf[mParseOffset++] & 0xFF;
	}

	private Bssid ParseBssid(byte[] aBuf) throws WfException
	{
		VerifyHeaderBytes(6);
		Bssid rc = new Bssid(aBuf, mParseOffset, 6);
		mParseOffset += 6;
		return rc;
	}
	
	private void VerifyHeaderBytes(int aNumBytes) throws WfException
	{
		if((mHeaderLength - mParseOffset) < aNumBytes)
		{
			throw WfLog.LogThrowable("WfPublicCacheFileReader",  new WfException("Corrupted public file: Header size is smaller than expected"));
		}
	}
	
	/**
	 * A short read counts as an error, so a truncated file fails here rather than decrypting
	 * partial data.
	 */
	private void ReadOrThrow(WfRandomAccessFile aFile, byte[] aBuf, int aOffset, int aBytesWanted, String aWhat) throws IndexOutOfBoundsException, IOException, WfException
	{
		int bytesRead = aFile.Read(aBuf, aOffset, aBytesWanted);
		if(bytesRead != aBytesWanted)
		{
			throw WfLog.LogThrowable("WfPublicCacheFileReader",  new WfException("Could not read " + aWhat + ": Expected " + aBytesWanted + " bytes, but got " + bytesRead));
		}
	}
	
	/**
	 * Always throws, wrapping the cause with the file path in front while keeping it as the cause.
	 */
	private void Throw(Throwable aCause) throws WfException
	{
		StringBuilder sb = new StringBuilder(mFullPath);
		sb.append(": ");
		sb.append(aCause.toString());
		WfException ex = new WfException(sb.toString());
		ex.initCause(aCause);
		if(WfLog.mLevel >= 2)
		{
			WfLog.Warn(mModule, mFullPath + " exception:\n" + WfLog.GetStackTraceString(aCause));
		}
		throw ex;
	}

	/**
	 * Finds the last block whose first BSSID is less than or equal to the target. With index [A,
	 * M, T], P gives block 1 because M <= P < T, anything below A gives -1, and anything from T
	 * onward gives block 2.
	 */
	private int FindBlockIndex(Bssid aBssid)
	{
		int rc = -1;
		int low = 0;
		int lastIndexOfBlockList = mBlockIndex.size() - 1;
		int high = lastIndexOfBlockList;
		while(low <= high)
		{
			int middle = (low + high) / 2;
			Bssid middleBssid = mBlockIndex.get(middle);
			if(aBssid.Compare(middleBssid) < 0)
			{
				high = middle - 1;
			}
			else // >= 0
			{
				if(middle >= lastIndexOfBlockList)
				{
					rc = middle; // Found in the last listed block
					break;
				}
				else
				{
					Bssid nextBssid = mBlockIndex.get(middle + 1);
					if(aBssid.Compare(nextBssid) < 0)
					{
						rc = middle;
						break;
					}
					else // >= then the next block
					{
						low = middle + 1;
					}
				}
			}
		}
		return rc;
	}
	
	private WfPublicCacheBssidRecord FindInBlock(Bssid aBssid, int aBlock) throws WfException, IndexOutOfBoundsException, IOException
	{
		int blockSize = DecryptBlock(aBlock);
		return SearchInBlock(aBssid, blockSize);
	}

	private int EncryptedBlockLength(int aBlock)
	{
		int rc = mEncryptedBlockSize;
		// Only the last block can be shorter than the regular block size.
		if(aBlock == mNumBlocks - 1)
		{
			if(mEncryptedRemainderBlockSize > 0)
			{
				rc = mEncryptedRemainderBlockSize;
			}
		}
		return rc;
	}
	
	private int DecryptBlock(int aBlock) throws IndexOutOfBoundsException, IOException, WfException
	{
		int rc;
		int blockOffset = BlockOffset(aBlock);
		// Seeks every time because lookups can hit blocks in any order.
		mFile.Seek(blockOffset);
		byte[] iv = mIv.GetArray();
		ReadOrThrow(mFile, iv, 0, IV_LENGTH, "Block IV");

		int blockSize = EncryptedBlockLength(aBlock);
		byte[] encrypted = mDecryptBuffer.GetArray();
		byte[] plain = mPlainBuffer.GetArray();
		int plainLength = mPlainBuffer.GetLength();
		ReadOrThrow(mFile, encrypted, 0, blockSize, "Block");
		mCipher.Init(TCipherMode.CRM_DECRYPT, mKey, iv, IV_LENGTH);
		// Returns the plaintext length, which the record searches use as the block's end.
		rc = mCipher.DoFinal(encrypted, 0, blockSize, plain, 0, plainLength);
		return rc;
	}
	
	/**
	 * The stride is IV plus full block size; it fits every block because only the last one may be
	 * shorter. With body offset 4116 and block size 8192, block 2 starts at 4116 + 8208*2 = 20532.
	 */
	private int BlockOffset(int aBlock)
	{
		// Each block is preceded by its IV
		return mBodyOffset + (IV_LENGTH + mEncryptedBlockSize) * aBlock;
	}
	
	private WfPublicCacheBssidRecord SearchInBlock(Bssid aBssid, int aBlockSize) throws IOException
	{
		WfPublicCacheBssidRecord rc = null;
		
		// Skip block header
		int recordCount = (aBlockSize - mBlockHeaderSize) / mRecordSize;
		int low = 0;
		int high = recordCount - 1;
		// Binary search, so records inside a block must be sorted by their leading BSSID bytes.
		while(low <= high)
		{
			int middle = (low + high) / 2;
			int middleRecordOffset = mBlockHeaderSize + mRecordSize * middle;
			byte[] buf = mPlainBuffer.GetArray();
			// We base comparison only on the 6 BSSID bytes at the start of the record
			int comp = aBssid.Compare(buf, middleRecordOffset, 6); 
			if(comp == 0)
			{
				rc = WfPublicCacheBssidRecord.Deserialize(buf, middleRecordOffset, mRecordSize);
				break;
			}
			else
			{
				if (comp < 0)
				{
					high = middle - 1;
				}
				else // comp > 0
				{
					low = middle + 1;
				}
			}
		}
		
		return rc;
	}

	private void AllocateDecryptionBuffer()
	{
		mDecryptBuffer = WfByteArray.Create(mEncryptedBlockSize);
		// The plain buffer gets the same key-length headroom as the header buffer.
		mPlainBuffer = WfByteArray.Create(mEncryptedBlockSize + mKey.GetEncodedLength());
	}

}
