package com.bratenor.cache.qual;

import com.bratenor.cache.WeFiComCacheUtils;
import com.bratenor.cache.WfCacheFileItf;
import com.bratenor.cache.WfTimeSlice;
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
import com.bratenor.types.qual.TNetTech;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;

public class WfQualityCacheFileReader implements WfCacheFileItf
{
	public static WfQualityCacheFileReader UpCast(WfCacheFileItf itf)
	{
		WfQualityCacheFileReader file = (WfQualityCacheFileReader) itf;
		return file;
	}

	public static WfQualityCacheFileReader CreateAndOpen(FileMgrItf fileMgr, String fullFileName, WfCipherItf cipher, WfSecretKeySpecItf key)
	{
		WfQualityCacheFileReader self = new WfQualityCacheFileReader(fullFileName, cipher, key);
		self.Construct(fileMgr);
		return self;
	}

	public static WfQualityCacheFileReader CreateAndOpenForTesting(FileMgrItf fileMgr, String fullFileName) throws WfException
	{
		// Test-only key. The reader decrypts with whatever key and cipher it is given.
		byte[] keyMaterial =
		{ 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00 };
		WfEncFactoryItf encFactory = WfEncGlobals.GetFactory();
		WfSecretKeySpecItf key = encFactory.CreateSecretKeySpec(keyMaterial, 0, 16, "AES");
		WfCipherItf cipher = encFactory.CreateCipher("AES/CBC/PKCS5Padding");
		WfQualityCacheFileReader self = CreateAndOpen(fileMgr, fullFileName, cipher, key);
		return self;
	}

	@Override
	public void Open(FileMgrItf fileMgr) throws WfException
	{
		// Opening is idempotent. If opening fails, mFile is reset to null so a later Open can
		// retry.
		if (mFile == null)
		{
			mFile = WfRandomAccessFile.Create(fileMgr);
			try
			{
				mFile.Open(mFullPath, TOpenMode.READ);
			}
			catch (IOException e)
			{
				mFile = null;
				throw WfLog.LogThrowable("WfQualityCacheFileReader", new WfException(e.toString()));
			}
		}
	}

	@Override
	public void Close()
	{
		if (mFile != null)
		{
			try
			{
				mFile.Close();
			}
			catch (IOException e)
			{
			}
			mFile = null;
		}
	}

	@Override
	public String GetFullPath()
	{
		return mFullPath;
	}

	@Override
	public long GetModificationTimeOnLocalFileSystem()
	{
		return mModificationTimeOnLocalFileSystem;
	}

	@Override
	public int GetFileId()
	{
		return 0;
	}

	@Override
	public String GetRelativeName()
	{
		return WeFiComCacheUtils.GetRelativeName(mFullPath);
	}

	@Override
	public long GetServerTimeStamp()
	{
		return mServerTimestamp;
	}

	@Override
	public boolean GetKeepFlag()
	{
		return mKeepFlag;
	}

	@Override
	public void SetKeepFlag(boolean keep)
	{
		mKeepFlag = keep;
	}

	public int GetPid()
	{
		return mPid;
	}

	/**
	 * Returns null if the file is already in error, the BSSID falls before the first block, or it
	 * is absent from its block. Any failure while decrypting or searching marks the reader in
	 * error for good, then rethrows.
	 */
	public WfQualityCacheRecord GetRecord(Bssid bssid) throws WfException
	{
		WfQualityCacheRecord record = null; // Not found first
		if (!HasError()) // If still OK..
		{
			int blockIndex = FindBlockIndex(bssid);
			if (blockIndex < 0) // If out of range
				record = null; // Not found
			else
			// Some block
			{
				try
				{
					record = FindInBlock(bssid, blockIndex);
				} catch (Throwable t)
				{
					SetError(true);
					if (WfLog.mLevel >= 1)
					{
						WfLog.Err(mModule, new StringBuilder("Error in ").append(WeFiComCacheUtils.GetRelativeName(mFullPath)).append(": ")
								.append(t.toString()));
					}
					if (WfLog.mLevel >= 1)
					{
						WfLog.Err(mModule, WfLog.GetStackTraceString(t));
					}
					Throw(t);
				}
			}
		}
		return record;
	}

	public int GetOrigMaxQ()
	{
		return mOrigMaxQ;
	}

	public int GetMaxQw()
	{
		return mMaxQw;
	}

	public int GetMaxQc()
	{
		return mMaxQc;
	}

	public int GetDefaultHw()
	{
		return GetDefaultH(TNetTech.TNT_WiFi);
	}

	public int GetDefaultHc()
	{
		return GetDefaultH(TNetTech.TNT_UnknownCell);
	}

	public int GetDefaultH(TNetTech tech)
	{
		// Unboxing throws NullPointerException if the header did not load, since mTechDefaults is
		// then null.
		Integer value = mTechDefaults.get(tech.ordinal());
		return value;
	}

	public int GetWiFiRssiScore()
	{
		return mWiFiRssiScore;
	}

	public int GetCellRssiScore()
	{
		return mCellRssiScore;
	}

	public ArrayList<WfTimeSlice> GetTimeSlices()
	{
		return mTimeSlices;
	}

	public int GetPublicF()
	{
		return mPublicF;
	}

	public int GetPrivateF()
	{
		return mPrivateF;
	}

	public int GetEncryptedF()
	{
		return mEncryptedF;
	}

	public int GetNationalRoamingF()
	{
		return mNationalRoamingF;
	}

	public int GetInternationalRoamingF()
	{
		return mInternationalRoamingF;
	}

	public int GetOpnOwnF()
	{
		return mOpnOwnF;
	}

	public int GetOpnPartnerF()
	{
		return mOpnPartnerF;
	}

	public int GetOpnCompetitorF()
	{
		return mOpnCompetitorF;
	}

	public int GetOpnCorporateF()
	{
		return mOpnCorporateF;
	}

	public int GetCongestionF()
	{
		return mCellCongestionF;
	}

	public int GetOpexF()
	{
		return mOpexF;
	}

	public int GetCapexF()
	{
		return mCapexF;
	}

	public int GetWifiF()
	{
		return mWifiF;
	}

	public int GetCellF()
	{
		return mCellF;
	}

	public float GetMaxOpex()
	{
		return mMaxOpex;
	}

	public float GetMaxCapex()
	{
		return mMaxCapex;
	}

	public int GetWifiRssiMin()
	{
		return mWifiRssiMin;
	}

	public int GetWifiRssiMax()
	{
		return mWifiRssiMax;
	}

	public int GetCellRssiMin()
	{
		return mCellRssiMin;
	}

	public int GetCellRssiMax()
	{
		return mCellRssiMax;
	}

	// =================================================================================
	// Public: may throw exceptions while iterating all blocks
	public ArrayList<WfQualityCacheRecord> GetAllRecords() throws WfException // May throw
	{
		ArrayList<WfQualityCacheRecord> lst = new ArrayList<WfQualityCacheRecord>();
		int size = mBlockIndex.size();
		for (int i = 0; i < size; ++i) // For all blocks..
		{
			try
			{
				int blockLen = DecryptBlock(i);
				AddAllBlockRecords(lst, blockLen);
			} catch (Throwable t)
			{
				Throw(t); // Will throw
			}
		}
		return lst;
	}

	@Override
	public boolean HasError()
	{
		return mErrorFlag;
	}

	@Override
	public void SetError(boolean isError)
	{
		// The error flag is sticky: once set, it never clears, whatever argument is passed.
		mErrorFlag = true; // Ignore parameter, only allow error setting
	}

	// =================================================================================
	private final static String mModule = "QualCache";
	private final static int MAX_HEADER_SIZE = 0x8000; // 32KB
	private final static int MAX_INDEX_ITEM_SIZE = 256;
	private final static int MAX_RECORD_SIZE = 256;
	private final static int MAX_BLOCK_SIZE = 0x8000; // 32KB
	private final static int IV_LENGTH = 16;

	// Set by constructor or cached by Open
	private String mFullPath;
	private long mModificationTimeOnLocalFileSystem;
	private boolean mKeepFlag;
	private boolean mErrorFlag;
	private WfCipherItf mCipher;
	private WfSecretKeySpecItf mKey;
	private WfRandomAccessFile mFile;

	// =================================================================================
	// Set at start of ParseHeader()
	private int mParseOffset; // Temp in header, offset to read next bytes

	// Set in Load and ParseHeader
	private long mServerTimestamp;
	private int mHeaderLength;
	private int mBodyOffset; // Offset of encrypted body after header
	private int mPid;
	private ArrayList<Bssid> mBlockIndex;
	private int mRecordSize;
	private int mIndexItemSize; // Index item size: 6 bytes BSSID + padding
	private int mBlockHeaderSize; // Block header size

	// Number of blocks read from file, sizes of block and special handling of smaller last block
	private int mNumBlocks;
	private int mEncryptedBlockSize;
	private int mEncryptedRemainderBlockSize; // Encrypted block size read from file, size of last block if less than mEncryptedBlockSize

	// Set in ParseQualityCacheSpecificHeaderFields
	private int mOrigMaxQ;
	private int mMaxQw;
	private int mMaxQc;
	private ArrayList<Integer> mTechDefaults;
	private int mWiFiRssiScore;
	private int mCellRssiScore;
	private ArrayList<WfTimeSlice> mTimeSlices;
	private int mPublicF = 100;
	private int mPrivateF = 100;
	private int mEncryptedF = 100;
	private int mNationalRoamingF = 100;
	private int mInternationalRoamingF = 100;
	private int mOpnOwnF = 100;
	private int mOpnPartnerF = 100;
	private int mOpnCompetitorF = 100;
	private int mOpnCorporateF = 100;
	private int mCellCongestionF = 100;
	private int mOpexF = 100;
	private int mCapexF = 100;
	private int mWifiF = 100;
	private int mCellF = 100;
	private float mMaxOpex;
	private float mMaxCapex;
	private int mWifiRssiMin;
	private int mWifiRssiMax;
	private int mCellRssiMin;
	private int mCellRssiMax;

	// Cached crypto objects
	private WfByteArray mIv;
	private WfByteArray mDecryptBuffer;
	private WfByteArray mPlainBuffer;

	// ===================================================
	// Private: Main internal methods, may throw exceptions
	private void AddAllBlockRecords(ArrayList<WfQualityCacheRecord> lst, int blockLen) throws IOException
	{
		// The walk starts after mBlockHeaderSize, like SearchInBlock.
		for (int offset = mBlockHeaderSize; offset < blockLen; offset += mRecordSize)
		{
			byte[] plainBuffer = mPlainBuffer.GetArray();
			WfQualityCacheRecord record = WfQualityCacheRecord.Deserialize(plainBuffer, offset, mRecordSize);
			lst.add(record);
		}

	}

	private WfQualityCacheFileReader(String fullFileName, WfCipherItf cipher, WfSecretKeySpecItf key)
	{
		mFullPath = fullFileName;
		mCipher = cipher;
		mKey = key;
	}

	/**
	 * Load failures are logged and recorded as an error flag instead of thrown, so CreateAndOpen
	 * always returns a reader. Callers must check HasError.
	 */
	private void Construct(FileMgrItf fileMgr)
	{
		mIv = WfByteArray.Create(IV_LENGTH);
		mBlockIndex = new ArrayList<Bssid>();
		mTimeSlices = new ArrayList<WfTimeSlice>();
		try
		{
			LoadFile(fileMgr);
		} catch (Throwable t) // If exception thrown, note error
		{
			if (WfLog.mLevel >= 1)
			{
				WfLog.Err(mModule, new StringBuilder("Error loading ").append(WeFiComCacheUtils.GetRelativeName(mFullPath)).append(": ")
						.append(t.toString()));
			}
			if (WfLog.mLevel >= 1)
			{
				WfLog.Err(mModule, WfLog.GetStackTraceString(t));
			}
			SetError(true); // Yes, error
		}
	}

	private void LoadFile(FileMgrItf fileMgr) throws WfException
	{
		try
		{
			mModificationTimeOnLocalFileSystem = fileMgr.GetLastModificationTimeInMillisSince1970UTC(mFullPath); // May throw
			Open(fileMgr); // Will throw if open fails
			Load(); // May throw exception; encryption failures are also treated as exceptions
		} catch (Throwable t) // On any exception, terminate with error
		{
			// The file is closed on any load failure, so no handle is kept for a reader in error.
			Close(); // Close on error (else does nothing)
			Throw(t); // Will throw
		}
	}

	private void Load() throws IOException, WfException
	{
		int chperHeaderLength = mFile.ReadInt32(); // 4 bytes
		// Only an upper bound is checked, so a negative length gets past this line and fails
		// later, when the ciphertext buffer is created.
		if (chperHeaderLength > MAX_HEADER_SIZE)
			throw WfLog.LogThrowable("WfQualityCacheFileReader", new WfException("Header file length too long: " + chperHeaderLength));
		// Layout assumed here: a 4-byte length, a 16-byte IV, then the encrypted header. With a
		// header length of 1024, the body starts at offset 1044.
		mBodyOffset = 20 + chperHeaderLength; // 4 bytes length + 16 bytes IV + encrypted header

		// Read header IV
		byte[] iv = mIv.GetArray();
		ReadOrThrow(mFile, iv, 0, IV_LENGTH, "HeaderIV");

		// Read encrypted header fields, then decrypt into plaintext buffer
		WfByteArray ciphertext = WfByteArray.Create(chperHeaderLength);
		byte[] cipherTextBytes = ciphertext.GetArray();
		ReadOrThrow(mFile, cipherTextBytes, 0, chperHeaderLength, "Header");

		// The plaintext buffer gets one key length of slack beyond the ciphertext length, giving
		// the cipher room for whatever DoFinal writes. Only the first mHeaderLength bytes are real
		// header.
		WfByteArray plainText = WfByteArray.Create(chperHeaderLength + mKey.GetEncodedLength());
		byte[] plainTextBytes = plainText.GetArray();
		int plainTextSize = plainText.GetLength();
		mCipher.Init(TCipherMode.CRM_DECRYPT, mKey, iv, IV_LENGTH);
		// mHeaderLength is the decrypted length, not the buffer size. The header parsers check
		// against it, so parsing stops at the real end of the plaintext.
		mHeaderLength = mCipher.DoFinal(cipherTextBytes, 0, chperHeaderLength, plainTextBytes, 0, plainTextSize); // Throws exception on error

		ParseHeader(plainTextBytes);
	}

	private void ParseHeader(byte[] header) throws WfException
	{
		// mParseOffset is shared state. The field order in ParseGenericHeaderFields and
		// ParseQualityCacheSpecificHeaderFields is the file format, so reordering any Parse call
		// shifts every field after it.
		mParseOffset = 0; // Offset of read item in header, parsing it from start
		ParseGenericHeaderFields(header);
		ParseQualityCacheSpecificHeaderFields(header);
		// Buffers are sized from mEncryptedBlockSize, so this must run after the generic fields
		// are parsed and verified.
		AllocateDecryptionBuffer();
	}

	private void ParseGenericHeaderFields(byte[] header) throws WfException
	{
		mServerTimestamp = ParseInt64(header); // 8 bytes
		mPid = ParseInt32(header); // 4 bytes
		mRecordSize = ParseInt32(header); // 4 bytes
		mIndexItemSize = ParseInt32(header); // 4 bytes Index item size: 6 bytes BSSID + padding
		mNumBlocks = ParseInt32(header); // 4 bytes
		mEncryptedBlockSize = ParseInt32(header); // 4 bytes
		mEncryptedRemainderBlockSize = ParseInt32(header); // 4 bytes
		mBlockHeaderSize = ParseInt32(header); // 4 bytes

		int recordSizeInThisVersion = WfQualityCacheRecord.GetSerializationSize();

		// Records smaller than this build's serialized record size are rejected as older files.
		// Larger ones, up to MAX_RECORD_SIZE, are accepted, and each record is read with the
		// file's mRecordSize stride.
		VerifyValue("Record size", mRecordSize, recordSizeInThisVersion, MAX_RECORD_SIZE);
		VerifyValue("Block size", mEncryptedBlockSize, recordSizeInThisVersion, MAX_BLOCK_SIZE);
		VerifyValue("Index item size", mIndexItemSize, 6, MAX_INDEX_ITEM_SIZE);
		// A remainder of 0 means the last block is full size. See EncryptedBlockLength.
		VerifyValue("Remainder size", mEncryptedRemainderBlockSize, 0, mEncryptedBlockSize);
		VerifyValue("Block header size", mBlockHeaderSize, 0, MAX_INDEX_ITEM_SIZE);

		// Each index item is a 6-byte BSSID followed by padding. With an item size of 8, two spare
		// bytes are skipped per block.
		int spareIndexBytes = mIndexItemSize - 6;
		Bssid bssid;
		// mNumBlocks is not range-checked. The index is bounded only by VerifyHeaderBytes running
		// out of decrypted header.
		for (int i = 0; i < mNumBlocks; ++i)
		{
			bssid = ParseBssid(header); // 6 bytes
			mBlockIndex.add(bssid);
			for (int j = 0; j < spareIndexBytes; ++j)
				ParseInt8(header); // Ignore spare bytes of index item
		}
	}

	/**
	 * Range check with both bounds inclusive. Failing either bound throws and leaves the reader in
	 * error through Construct.
	 */
	private static void VerifyValue(String what, int value, int min, int max) throws WfException
	{
		if (value < min)
			throw WfLog.LogThrowable("WfQualityCacheFileReader",
					new WfException(new StringBuilder(what).append(" is too small: ").append(value).append(". Should be at least ").append(min)
							.append(". Probably an old file.").toString()));
		if (value > max)
			throw WfLog.LogThrowable("WfQualityCacheFileReader",
					new WfException(new StringBuilder(what).append(" is too big: ").append(value).append(". Maximum is ").append(max).toString()));
	}

	private void ParseQualityCacheSpecificHeaderFields(byte[] header) throws WfException
	{
		mOrigMaxQ = ParseInt32(header); // 4 bytes
		mMaxQw = ParseInt32(header); // 4 bytes
		mMaxQc = ParseInt32(header); // 4 bytes
		ReadTechDefaults(header);
		mWiFiRssiScore = ParseInt8(header); // 1 byte
		mCellRssiScore = ParseInt8(header); // 1 byte
		int numTimeSlices = ParseInt8(header); // 1 byte
		mTimeSlices.clear();
		for (int i = 0; i < numTimeSlices; ++i) // For time slice list..
		{
			int hours = ParseInt8(header); // 1 byte
			int minutes = ParseInt8(header); // 1 byte
			mTimeSlices.add(WfTimeSlice.GetInstance(hours, minutes));
		}
		mPublicF = ParseInt32(header); // 4 bytes
		mPrivateF = ParseInt32(header); // 4 bytes
		mNationalRoamingF = ParseInt32(header); // 4 bytes
		mInternationalRoamingF = ParseInt32(header); // 4 bytes
		mOpnOwnF = ParseInt32(header); // 4 bytes
		mOpnPartnerF = ParseInt32(header); // 4 bytes
		mOpnCompetitorF = ParseInt32(header); // 4 bytes
		mOpnCorporateF = ParseInt32(header); // 4 bytes
		mCellCongestionF = ParseInt32(header); // 4 bytes
		mOpexF = ParseInt32(header); // 4 bytes
		mCapexF = ParseInt32(header); // 4 bytes
		mWifiF = ParseInt32(header); // 4 bytes
		mCellF = ParseInt32(header); // 4 bytes
		mMaxOpex = ParseFloat32(header); // 4 bytes
		mMaxCapex = ParseFloat32(header); // 4 bytes
		mWifiRssiMin = ParseInt32(header); // 4 bytes
		mWifiRssiMax = ParseInt32(header); // 4 bytes
		mCellRssiMin = ParseInt32(header); // 4 bytes
		mCellRssiMax = ParseInt32(header); // 4 bytes
		mEncryptedF = ParseInt32(header); // 4 bytes
	}

	private void ReadTechDefaults(byte[] header) throws WfException
	{
		// One default byte is read per TNetTech value that comes before TNT_NUMBER_OF_ITEMS,
		// indexed by ordinal. GetDefaultH relies on this ordinal indexing.
		int numTechs = TNetTech.TNT_NUMBER_OF_ITEMS.ordinal();
		mTechDefaults = new ArrayList<Integer>(numTechs);
		for (int i = 0; i < numTechs; ++i) // Read each tech
		{
			int n = ParseInt8(header);
			Integer defaultH = new Integer(n);
			mTechDefaults.add(defaultH);
		}
	}

	/**
	 * Big-endian. Bytes 00 00 00 00 00 00 01 00 decode to 256.
	 */
	private long ParseInt64(byte[] b) throws WfException
	{
		VerifyHeaderBytes(8);
		long val = (long) ((b[mParseOffset++] & 0xFF)) << 56;
		val |= (long) ((b[mParseOffset++] & 0xFF)) << 48;
		val |= (long) ((b[mParseOffset++] & 0xFF)) << 40;
		val |= (long) ((b[mParseOffset++] & 0xFF)) << 32;
		val |= (long) ((b[mParseOffset++] & 0xFF)) << 24;
		val |= (long) ((b[mParseOffset++] & 0xFF)) << 16;
		val |= (long) ((b[mParseOffset++] & 0xFF)) << 8;
		val |= (long) ((b[mParseOffset++] & 0xFF));
		return val;
	}

	/**
	 * Big-endian. Bytes 00 00 01 02 decode to 258.
	 */
	private int ParseInt32(byte[] b) throws WfException
	{
		VerifyHeaderBytes(4);
		int val = (b[mParseOffset++] & 0xFF) << 24;
		val |= (b[mParseOffset++] & 0xFF) << 16;
		val |= (b[mParseOffset++] & 0xFF) << 8;
		val |= (b[mParseOffset++] & 0xFF);
		return val;
	}

	private float ParseFloat32(byte[] b) throws WfException
	{
		int intBits = ParseInt32(b);
		return Float.intBitsToFloat(intBits);
	}

	/**
	 * Unsigned: a byte of 0xFF yields 255, not -1.
	 */
	private int ParseInt8(byte[] b) throws WfException
	{
		VerifyHeaderBytes(1);
		int val = b[mParseOffset++] & 0xFF;
		return val;
	}

	private Bssid ParseBssid(byte[] b) throws WfException
	{
		VerifyHeaderBytes(6);
		Bssid bssid = new Bssid(b, mParseOffset, 6);
		mParseOffset += 6;
		return bssid;
	}

	/**
	 * Every header read goes through this check, so a short or corrupt header throws instead of
	 * reading stale buffer bytes past mHeaderLength.
	 */
	private void VerifyHeaderBytes(int numBytes) throws WfException // Verify enough unread header bytes remain
	{
		if (UnreadHeaderBytes() < numBytes) // If not enough remaining to read all numBytes..
			throw WfLog.LogThrowable("WfQualityCacheFileReader", new WfException("Corrupted quality file: Header size is smaller than expected"));
	}

	private int UnreadHeaderBytes()
	{
		return mHeaderLength - mParseOffset;
	}

	private void ReadOrThrow(WfRandomAccessFile f, byte[] buf, int offset, int numBytes, String what) throws IndexOutOfBoundsException, IOException,
			WfException
	{
		int n = f.Read(buf, offset, numBytes);
		if (n != numBytes)
			throw WfLog.LogThrowable("WfQualityCacheFileReader", new WfException("Could not read " + what + ": Expected " + numBytes + " bytes, but got " + n));
	}

	// =====================================================================================================
	// Private: Common internal methods
	private void Throw(Throwable cause) throws WfException
	{
		StringBuilder sb = new StringBuilder(mFullPath);
		sb.append(": ").append(cause.toString()); // Prepend file name
		WfException e = new WfException(sb.toString());
		e.initCause(cause);
		if (WfLog.mLevel >= 2)
			WfLog.Warn(mModule, new StringBuilder(mFullPath).append(" exception:\n").append(WfLog.GetStackTraceString(cause)));
		throw e;
	}

	/**
	 * Each block index entry is the first BSSID of that block, and entries must be sorted
	 * ascending. Returns the block whose range covers bssid, or -1 if bssid is below the first
	 * entry or the index is empty. Anything at or above the last entry maps to the last block.
	 */
	private int FindBlockIndex(Bssid bssid) // Binary search for the block whose range may contain bssid
	{
		int i = -1; // Not found first
		int highest = mBlockIndex.size() - 1; // Index for highest item
		int low = 0;
		int high = highest;
		while (low <= high) // Until range is empty
		{
			i = (low + high) / 2; // Mid
			Bssid firstInBlock = mBlockIndex.get(i); // First BSSID in current block
			if (bssid.Compare(firstInBlock) < 0) // If target smaller than first at block..
			{
				high = i - 1; // Target can only be in a lower block
				// i is reset so that leaving the loop here returns -1 rather than a stale
				// midpoint.
				i = -1; // If returned, mark as not found
			}
			else
			{
				// Target bssid is >= first in block and may appear in block i
				if (i >= highest) // If at highest block..
					return i; // Assume it is in and return
				Bssid firstInBlock2 = mBlockIndex.get(i + 1); // First BSSID in next block
				if (bssid.Compare(firstInBlock2) < 0) // If target < first in next block..
					return i; // Only in this block
				low = i + 1; // Else target is in a higher block
				i = -1; // If returned, mark as not found
			}
		}
		return i; // Return result or not found

	}

	private WfQualityCacheRecord FindInBlock(Bssid bssid, int blockIndex) throws WfException, IndexOutOfBoundsException, IOException
	{
		int blockLen = DecryptBlock(blockIndex); // Will throw
		WfQualityCacheRecord record = SearchInBlock(bssid, blockLen);
		return record;
	}

	/**
	 * Only the last block can be shorter. With a block size of 4096 and a remainder of 1040, the
	 * last block reads 1040 bytes.
	 */
	private int EncryptedBlockLength(int blockIndex)
	{
		int result = mEncryptedBlockSize;
		if (blockIndex == mNumBlocks - 1) // If at last block..
		{
			if (mEncryptedRemainderBlockSize > 0) // If last block has smaller remainder size..
				result = mEncryptedRemainderBlockSize; // Else keep normal size
		}
		return result;
	}

	private int DecryptBlock(int blockIndex) throws IndexOutOfBoundsException, IOException, WfException
	{
		int blockOffset = BlockOffset(blockIndex);
		mFile.Seek(blockOffset);
		byte[] iv = mIv.GetArray();
		ReadOrThrow(mFile, iv, 0, IV_LENGTH, "Block IV");

		int blockSize = EncryptedBlockLength(blockIndex);

		byte[] cipherTextBytes = mDecryptBuffer.GetArray();
		ReadOrThrow(mFile, cipherTextBytes, 0, blockSize, "Block");

		byte[] plainTextBytes = mPlainBuffer.GetArray();
		int plainTextSize = mPlainBuffer.GetLength();
		// The cipher is re-initialised with each block's own IV, and mIv is overwritten by each
		// read.
		mCipher.Init(TCipherMode.CRM_DECRYPT, mKey, iv, IV_LENGTH);
		int plainLen = mCipher.DoFinal(cipherTextBytes, 0, blockSize, plainTextBytes, 0, plainTextSize); // Throws exception on error

		return plainLen; // Length of cleartext in received buffer
	}

	private int BlockOffset(int blockIndex) // IV + encrypted size
	{
		// Every earlier block is assumed to take the full encrypted size plus its IV. This only
		// works because the short block, if any, is the last one.
		return mBodyOffset + (mEncryptedBlockSize + IV_LENGTH) * blockIndex;
	}

	/**
	 * Records must be sorted by their leading 6-byte BSSID. The block header bytes are skipped,
	 * and any trailing bytes shorter than a full record are ignored.
	 */
	private WfQualityCacheRecord SearchInBlock(Bssid bssid, int blockSize) throws IOException
	{
		int recordsInBlock = (blockSize - mBlockHeaderSize) / mRecordSize; // Number of records
		WfQualityCacheRecord record;
		int low = 0;
		int high = recordsInBlock - 1;
		while (low <= high)
		{
			int mid = (low + high) / 2; // Mid
			int recordIndex = mBlockHeaderSize + mRecordSize * mid; // Index of record byte
			// mPlainBuffer is shared and holds only the last decrypted block. A later DecryptBlock
			// overwrites it, so any deserialization must happen before the next decrypt.
			byte[] plainBuffer = mPlainBuffer.GetArray();
			int comp = bssid.Compare(plainBuffer, recordIndex, 6);
			if (comp == 0) // If matching..
			{
				record = WfQualityCacheRecord.Deserialize(plainBuffer, recordIndex, mRecordSize);
				return record;
			}
			else if (comp < 0) // If key is < mid key..
				high = mid - 1; // Target key is below mid and mid should be ignored
			else
			// Else key is above mid key..
				low = mid + 1; // Target is above mid. Limit look to above mid as mid should be ignored
		}
		return null; // Not found
	}

	private void AllocateDecryptionBuffer()
	{
		mDecryptBuffer = WfByteArray.Create(mEncryptedBlockSize);
		mPlainBuffer = WfByteArray.Create(mEncryptedBlockSize + mKey.GetEncodedLength()); // All decryptable content
	}
}
