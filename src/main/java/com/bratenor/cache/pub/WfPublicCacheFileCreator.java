/*
 * Collects public cache records and writes them as one encrypted, checksummed stream. Dump first
 * sorts the records by BSSID and works out block counts and sizes. It then writes a plain 4-byte
 * header length, an AES/CBC encrypted header holding counts and an index of each block's first
 * BSSID, the records in encrypted blocks of up to 511, and a CRC32 of every byte before it. Each
 * encrypted piece is preceded by its own IV, and the predicted sizes are checked against the
 * actual ciphertext lengths. Dump may permanently remove trailing records from the list to keep
 * the header within its limit.
 */
package com.bratenor.cache.pub;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.CRC32;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class WfPublicCacheFileCreator implements WfUnknownItf
{
    /**
     * Each index entry is one BSSID: the first record of its block.
     */
    private static final int INDEX_ITEM_SIZE = 6;
    /**
     * Upper bound on the encrypted header size; Calculate removes records until the header fits.
     */
    private static final int MAX_HEADER_SIZE = 32 * 1024;
    /**
     * Size of every full encrypted block: 511 records of 8 bytes make 4088 plain bytes, which
     * PKCS5 padding brings to exactly 4096.
     */
    private static final int ENCRYPTED_BLOCK_SIZE = 4 * 1024;
    /**
     * AES block size in bytes; every padded plain size and ciphertext length is a multiple of it.
     */
    private static final int ENCRYPTION_UNIT = 16;
    private static int BLOCK_HEADER_SIZE = 0;
    // one byte is reserved so the padded block stays within ENCRYPTED_BLOCK_SIZE (PKCS5Padding)
    private static final int PLACE_FOR_RECORDS = ENCRYPTED_BLOCK_SIZE - BLOCK_HEADER_SIZE - 1;
    /**
     * Static, and set together with mNumRecordsPerBlock on the first GetInstance call: 8 bytes per
     * record and 4095 / 8 = 511 records per block, shared by all instances.
     */
    private static int mRecordSize = 0;
    private static int mNumRecordsPerBlock = 0;
    /**
     * Sorted in place and possibly shortened by Dump.
     */
    private ArrayList<WfPublicCacheBssidRecord> mRecords;
    private WfPublicCacheBssidRecordComparator mComparator;
    private long mTimestamp;
    private int mPid;
    private OutputStream mOutputStream;
    private Cipher mCipher;
    private SecretKeySpec mKey;
    /**
     * Covers every byte sent through AddOutput and is reset at the start of each Dump.
     */
    private CRC32 mCrc;
    /**
     * These three values are filled in by Calculate and then read by the header, body and size
     * checks, so Calculate must run before any of them.
     */
    private int mNumberOfBlocks;
    private int mRemainderBlockSize;
    private int mEncryptedHeaderSize;

    //==========================================================================================
    public static WfPublicCacheFileCreator GetInstance(int pid)
            throws NoSuchAlgorithmException, NoSuchPaddingException
    {
        // The first call fixes the record size and per-block count that every later instance uses.
        if (mRecordSize == 0)
        {
            mRecordSize = WfPublicCacheBssidRecord.GetSerializationSize();
            mNumRecordsPerBlock = PLACE_FOR_RECORDS / mRecordSize;
        }
        WfPublicCacheFileCreator self = new WfPublicCacheFileCreator(pid);
        self.Construct();
        return self;
    }

    //==========================================================================================
    public long GetTimestamp()
    {
        return mTimestamp;
    }

    //==========================================================================================
    public void Add(WfPublicCacheBssidRecord record)
    {
        // Records are only collected here; sorting, trimming and size checks wait for Dump.
        mRecords.add(record);
    }
 
    //==========================================================================================
    public void Dump(OutputStream out) throws IOException
    {
        // The steps must stay in this order. The index and trimming need sorted records, every
        // write needs the sizes from Calculate, and the CRC must be reset before the first byte
        // goes out.
        mOutputStream = out;
        Sort();
        Calculate();
        ResetCrc();
        WritePreHeaderFields();
        WriteHeader();
        WriteBody();
        WriteCrc();
    }

    //==========================================================================================
    private WfPublicCacheFileCreator(int pid)
    {
        mPid = pid;
    }

    //==========================================================================================
    private void Construct() throws NoSuchAlgorithmException, NoSuchPaddingException
    {
        // The timestamp is taken when the creator is built, not at Dump, and is the value written
        // into the header.
        mTimestamp = System.currentTimeMillis();
        CreateRecords();
        CreateCipher();
        CreateSecretKey();
        CreateCrc();
    }

    //==========================================================================================
    private void CreateRecords()
    {
        int capacity = 100;
        mRecords = new ArrayList<>(capacity);
        mComparator = WfPublicCacheBssidRecordComparator.Create();
    }

    //==========================================================================================
    private void CreateCipher() throws NoSuchAlgorithmException, NoSuchPaddingException
    {
        // CBC with PKCS5 padding always adds 1 to 16 bytes, which EncryptedSize reproduces when
        // sizes are predicted.
        final String transformWithCbcAndPkcs5Padding = "AES/CBC/PKCS5Padding";
        mCipher = Cipher.getInstance(transformWithCbcAndPkcs5Padding);
    }

    //==========================================================================================
    private void CreateSecretKey()
    {
        // 16-byte AES key
        final byte[] keyMaterial = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        mKey = new SecretKeySpec(keyMaterial, "AES");
    }

    //==========================================================================================
    private void CreateCrc()
    {
        mCrc = new CRC32();
    }

    //==========================================================================================
    private void WritePreHeaderFields() throws IOException
    {
        // The header length goes out unencrypted as a 4-byte big-endian int, and it is still
        // counted in the CRC.
        ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(byteArrayStream);
        dataStream.writeInt(mEncryptedHeaderSize); // without the pre-header not encrypted part
        byte[] bytes = byteArrayStream.toByteArray();
        AddOutput(bytes);
    }

    //==========================================================================================
    private void WriteHeader() throws IOException
    {
        ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream(mEncryptedHeaderSize);
        DataOutputStream header = new DataOutputStream(byteArrayStream);
        // The plain header is an 8-byte timestamp followed by seven 4-byte ints, matching
        // HEADER_NON_INDEX_SIZE = 36 in Calculate, and then the index.
        header.writeLong(mTimestamp);          
        header.writeInt(mPid);
        header.writeInt(mRecordSize);
        header.writeInt(6);
        header.writeInt(mNumberOfBlocks);
        header.writeInt(ENCRYPTED_BLOCK_SIZE);
        header.writeInt(mRemainderBlockSize);
        header.writeInt(BLOCK_HEADER_SIZE);
        AppendIndex(header);
        byte[] plain = byteArrayStream.toByteArray();
        // Encrypt writes both the IV and the ciphertext, but only the ciphertext length is
        // compared with the size Calculate predicted.
        int encryptedLen = Encrypt(plain);
        if (encryptedLen != mEncryptedHeaderSize)
            throw WfLog.LogThrowable("WfPublicCacheFileCreator", 
                    new IOException("WeFi: Encrypted header size different than expected"));
        
    }

    //==========================================================================================
    private void AppendIndex(DataOutputStream header) throws IOException
    {
        int numRecords = mRecords.size();
        // Takes records 0, 511, 1022 and so on, the first of each block. This gives one 6-byte
        // entry per block, as Calculate counts, and the records must already be sorted.
        for (int i = 0; i < numRecords; i+= mNumRecordsPerBlock)
        {
            WfPublicCacheBssidRecord record = mRecords.get(i);
            byte[] bssid = record.GetBssid();
            header.write(bssid);
        }
    }

    //==========================================================================================
    private void WriteBody() throws IOException
    {
        ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream(ENCRYPTED_BLOCK_SIZE);
        DataOutputStream block = new DataOutputStream(byteArrayStream);
        boolean isLast;
        int numRecords = mRecords.size();
        // The loop runs at least once. With no records it still encrypts an empty block to 16
        // bytes, which WriteBlock then rejects against the expected 4096 and throws.
        for (int i = 0; ; i+= mNumRecordsPerBlock)
        {
            // One buffer is reused for every block, so the reset ensures each encryption sees only
            // that block's records.
            byteArrayStream.reset();
            // With 1022 records the second block (i = 511) is last and full; with 1200 records the
            // third block (i = 1022) is last and holds 178 records.
            isLast = ((i + mNumRecordsPerBlock) >= numRecords); 
            int endIndex = isLast ? numRecords : i + mNumRecordsPerBlock;
            FillBlock(block, i, endIndex);
            WriteBlock(byteArrayStream, i, isLast);
            if (isLast)
                break;
        }
    }

    //==========================================================================================
    private void FillBlock(DataOutputStream block, int startIndex, int endIndex) throws IOException
    {
        AddBlockHeader(block, startIndex, endIndex);
        int size = WfPublicCacheBssidRecord.GetSerializationSize();
        byte[] buf = new byte[size];
        for (int i = startIndex; i < endIndex; i++)
        {
            WfPublicCacheBssidRecord record = mRecords.get(i);
            // Each record is serialized into the same 8-byte scratch buffer and copied out before
            // the next record overwrites it.
            record.Serialize(buf, 0, size);
            block.write(buf);
        }
    }

    //==========================================================================================
    // No block header is written; fails if BLOCK_HEADER_SIZE says otherwise
    private void AddBlockHeader(DataOutputStream block, int startIndex, int endIndex) throws IOException
    {
        if (BLOCK_HEADER_SIZE != 0)
            throw WfLog.LogThrowable("WfPublicCacheFileCreator", 
                    new IOException("Block Header Size specified as not zero. Have you forgot to add the header?"));
    }

    //==========================================================================================
    private void WriteBlock(ByteArrayOutputStream byteArrayStream, int blockIndex, boolean isLast) throws IOException
    {
        byte[] plain = byteArrayStream.toByteArray();
        int encryptedLen = Encrypt(plain);
        int expectedLen = ENCRYPTED_BLOCK_SIZE; 
        // When the records divide evenly, Calculate leaves mRemainderBlockSize at 0, so the last
        // block is expected at full size.
        if (isLast && (mRemainderBlockSize > 0))
            expectedLen = mRemainderBlockSize;
        
        if (encryptedLen != expectedLen)
        {
            StringBuilder sb = new StringBuilder();

            sb.append("Actual block size different than expected: expected=");
            sb.append(" expected=").append(expectedLen); 
            sb.append(",encrypted=").append(encryptedLen);
            sb.append(",block=").append(blockIndex);
            sb.append(",numBlocks=").append(mNumberOfBlocks);
            sb.append(",lsLast=").append(isLast);
            sb.append(",remainder=").append(mRemainderBlockSize);
            sb.append(",numRecords=").append(mRecords.size());
            sb.append(",headerSize=").append(mEncryptedHeaderSize);
            
            throw WfLog.LogThrowable("WfPublicCacheFileCreator", 
                    new IOException(sb.toString()));
        }
    }

    //==========================================================================================
    private void Sort()
    {
        // Sorting comes first because both the BSSID index and the trimming depend on it. Trimming
        // drops records from the end, so it removes the highest BSSIDs.
        Collections.sort(mRecords, mComparator);
    }

    //==========================================================================================
    private void Calculate()
    {
        // Example: 1200 records give 2 full blocks with 178 left over. That makes 3 blocks, with a
        // last block of 178 * 8 = 1424 plain bytes, which encrypts to 1440.
        mNumberOfBlocks = mRecords.size() / mNumRecordsPerBlock;
        int numOfItemsInLastBlock = mRecords.size() % mNumRecordsPerBlock;
        if (numOfItemsInLastBlock == 0)
            mRemainderBlockSize = 0;
        else
        {
            mNumberOfBlocks++; // remainder
            mRemainderBlockSize = EncryptedSize(BLOCK_HEADER_SIZE + mRecordSize * numOfItemsInLastBlock);
        }
        
        int indexSize = mNumberOfBlocks * INDEX_ITEM_SIZE;
 
        // Header size: timestamp 8 bytes + 7 ints, then the index
        final int HEADER_NON_INDEX_SIZE = 8 + 7 * 4;
        // With 3 blocks the index is 18 bytes, and 18 + 36 = 54 plain header bytes encrypt to 64.
        mEncryptedHeaderSize = EncryptedSize(indexSize + HEADER_NON_INDEX_SIZE);

        // make sure that the header fits in MAX_HEADER_SIZE, dropping trailing blocks otherwise
        if (mEncryptedHeaderSize > MAX_HEADER_SIZE)
        {
            // 6 is INDEX_ITEM_SIZE
            int extraBytes = mEncryptedHeaderSize - MAX_HEADER_SIZE;
            // Removes at least one block for every 6 excess bytes, rounding up. For example, a
            // 32800-byte header is 32 bytes over, so 32 / 6 + 1 = 6 blocks (3066 records) are cut
            // from the end.
            int extraBlocks = extraBytes / 6 + 1;
            int extraRecords = extraBlocks * mNumRecordsPerBlock;
            int currentSize = mRecords.size();
            mRecords.subList(currentSize - extraRecords, currentSize).clear();
            // Recalculates from the shorter list, repeating until the header fits.
            Calculate();
        }
    }

    //==========================================================================================
    private static int EncryptedSize(int plainSize) 
    {
        // PKCS5 always pads: 40 becomes 48, and a size that is already a multiple, such as 48,
        // gains a whole 16-byte unit to become 64.
        int remainder = plainSize % ENCRYPTION_UNIT;  
        return (remainder == 0) ? plainSize + ENCRYPTION_UNIT : (ENCRYPTION_UNIT - remainder) + plainSize;
    }

    //==========================================================================================
    private int Encrypt(byte[] plain) throws IOException
    {
        byte[] encrypted;
        try 
        {
            // Initialising without an IV lets the provider pick a fresh one on each call. The
            // header and every block are therefore encrypted independently, each preceded by its
            // own 16-byte IV.
            mCipher.init(Cipher.ENCRYPT_MODE, mKey);
            byte[] iv = mCipher.getIV();
            AddOutput(iv);
            encrypted = mCipher.doFinal(plain);
            AddOutput(encrypted);
        } 
        catch (InvalidKeyException e) 
        {
            throw WfLog.LogThrowable("WfPublicCacheFileCreator", new IOException(e.toString()));
        } 
        catch (IllegalBlockSizeException e) 
        {
            throw WfLog.LogThrowable("WfPublicCacheFileCreator", new IOException(e.toString()));
        } 
        catch (BadPaddingException e) 
        {
            throw WfLog.LogThrowable("WfPublicCacheFileCreator", new IOException(e.toString()));
        }
        // The returned length excludes the IV, which is why the size checks can compare it with
        // EncryptedSize alone.
        return encrypted.length;
    }

    //==========================================================================================
    private void AddOutput(byte[] buf) throws IOException
    {
        // Every write except the final CRC passes through here, so the checksum covers the
        // pre-header, every IV and all ciphertext.
        mCrc.update(buf);
        mOutputStream.write(buf);
    }

    //==========================================================================================
    private void ResetCrc()
    {
        // Without this reset, a second Dump would continue the previous checksum.
        mCrc.reset();
    }

    //==========================================================================================
    private void WriteCrc() throws IOException
    {
        // The CRC is written directly rather than through AddOutput, so it is not part of its own
        // checksum. Its 32-bit value goes out as an 8-byte big-endian long.
        DataOutputStream dataStream = new DataOutputStream(mOutputStream);
        long crcValue = mCrc.getValue();
        dataStream.writeLong(crcValue);
    }
}
