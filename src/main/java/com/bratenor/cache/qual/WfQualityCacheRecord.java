package com.bratenor.cache.qual;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;

import java.io.IOException;

/**
 * Holds one cache entry: a 6-byte BSSID and NUM_HISTORIC_SCORES scores of one byte each.
 */
public class WfQualityCacheRecord	implements WfUnknownItf
{
	//Factory for WfQualityCacheRecord objects.
	//	normalizationFactor is used to normalize each score, by multiplying it and
	//		casting the result to byte.
	//	bssidBuffer and bssidOffset represent the network ID (BSSID).
	//	hsistoricScores is an array containing the historic scores. Unlike the
	//		other factory method, this method normalizes the scores, so they should be
	//		in their original range.
	//		Scores are considered valid only if they contain non-negative values.
	//		A no value may be provided by giving it a value of NO_VALUE (-1).
	//		When normalized, all valid scores must have no more than 7 bits, and all
	//			bits except of the lowest 7 must be unset. The highest bit (the 8th) is
	//			reserved for "No Value", so that we need just 1 byte per score to store
	//			the whole numeric range (0-127), plus NO_VALUE.
	//		The normalization factor should be selected accordingly.
	//	historicScoresLen is the number of elements in historicScores and must
	//		equal both NUM_HISTORIC_SCORES and the array length.
	//	NOTICE: this method allocates additional byte array, so it is slower than the
	//		other factory method.
	static public WfQualityCacheRecord GetInstance(  float normalizationFactor,
													 byte[] bssidBuffer,
													 int bssidOffset,
													 int[] historicScores,
													 int historicScoresLen)
	{
		if (historicScoresLen != NUM_HISTORIC_SCORES)
		{
			// The length is checked before normalization so that the score array is never indexed
			// past its end.
			throw WfLog.LogThrowable("WfQualityCacheRecord", new IllegalArgumentException("Number of historic scores different than expected"));
		}

		if (historicScoresLen != historicScores.length)
		{
			throw WfLog.LogThrowable("WfQualityCacheRecord", new IllegalArgumentException("historicScoresLen != historicScores.length"));
		}

		byte[] normalizedScores = new byte[NUM_HISTORIC_SCORES];
		for (int currentScoreIndex = 0; currentScoreIndex < NUM_HISTORIC_SCORES; ++currentScoreIndex)
		{
			int currentScore = historicScores[currentScoreIndex];

			if (currentScore != NO_VALUE)
			{
				if (currentScore < 0)
				{
					throw WfLog.LogThrowable("WfQualityCacheRecord", new IllegalArgumentException("Negative score not allowed"));
				}

				//Normalize
				currentScore = (int) (currentScore * normalizationFactor);

				//Check most significant bit is indeed unused
				int illegal = currentScore & (~0x7F);
				if (illegal != 0)
				{
					throw WfLog.LogThrowable("WfQualityCacheRecord", new IllegalArgumentException("Normalized score has more than 7 bits. The 8th bit is reserved for 'no value' so this value cannot be stored in a single byte and therefore is illegal"));
				}
			}

			//Store current normalized score
			normalizedScores[currentScoreIndex] = (byte) currentScore;
		}

		return GetInstanceFromNormalizedData(bssidBuffer, bssidOffset, normalizedScores, 0, historicScoresLen);
	}

	//Factory for WfQualityCacheRecord objects.
	//	bssidBuffer and bssidOffset represent the network ID (BSSID).
	//	hsistoricScores is an array containing the historic scores normalized by their factor, each
	//		stored in 1 byte, starting at historicScoresOffset.
	//	historicScoresLen is the number of scores to copy and must equal NUM_HISTORIC_SCORES.
	static public WfQualityCacheRecord GetInstanceFromNormalizedData(byte[] bssidBuffer,
																	 int bssidOffset,
																	 byte[] historicScores,
																	 int historicScoresOffset,
																	 int historicScoresLen)
	{
		WfQualityCacheRecord result = new WfQualityCacheRecord();
		result.Construct(bssidBuffer, bssidOffset, historicScores, historicScoresOffset, historicScoresLen);
		return result;
	}

	static public int GetSerializationSize()
	{
		// That is 6 BSSID bytes plus 10 one-byte scores, 16 in all; the remaining 4 bytes are
		// never written by Serialize and never read by Deserialize.
		return 20;
	}

	static public WfQualityCacheRecord Deserialize(byte[] buff,
												   int buffOffset,
												   int availableBytes)
	throws IOException
	{
		if (availableBytes < GetSerializationSize())
		{
			throw WfLog.LogThrowable("WfQualityCacheRecord", new IOException("Cannot deserialize prov record: Not enough bytes"));
		}

		// The BSSID and the scores come from the same buffer, with the scores starting right after
		// the 6 BSSID bytes.
		WfQualityCacheRecord result = GetInstanceFromNormalizedData(buff, buffOffset, buff, buffOffset + 6, NUM_HISTORIC_SCORES);
		return result;
	}

	public void Serialize(byte[] buff,
						  int buffOffset,
						  int availableBytes)
	throws IOException
	{
		if (availableBytes < GetSerializationSize())
		{
			throw WfLog.LogThrowable("WfQualityCacheRecord", new IOException("Cannot serialize prov record: too little space"));
		}

		for (int bssidIndex = 0; bssidIndex < 6; ++bssidIndex)
		{
			buff[buffOffset++] = mBssid[bssidIndex];
		}

		for (int historicScore = 0; historicScore < NUM_HISTORIC_SCORES; ++historicScore)
		{
			buff[buffOffset++] = mHistoricScores[historicScore];
		}
	}

	/**
	 * Returns the internal array itself, so a caller that modifies it changes this record.
	 */
	public final byte[] GetBssid()
	{
		return mBssid;
	}

	public final byte[] GetHistoricScores()
	{
		return mHistoricScores;
	}

	//Number of time slices
	public static final int	NUM_TIME_SLICES = 4;
	public static final int	NUM_HISTORIC_SCORES = 10;
	public static final int	NO_VALUE = -1;

	//No need to instantiate
	private WfQualityCacheRecord() {}

	private void Construct(byte[] bssidBuffer, int bssidOffset, byte[] historicScores, int historicScoresOffset, int historicScoresLen)
	{
		if (historicScoresLen != NUM_HISTORIC_SCORES)
		{
			throw WfLog.LogThrowable("WfQualityCacheRecord", new IllegalArgumentException("historicScoresLen must be " + NUM_HISTORIC_SCORES + ", but it is " + historicScoresLen));
		}

		// Both bounds checks run before any copying, so a bad argument leaves the record unfilled.
		if (historicScores.length - historicScoresOffset < historicScoresLen)
		{
			throw WfLog.LogThrowable("WfQualityCacheRecord", new IllegalArgumentException("historicScores contains less then historicScoresLen bytes after the offset"));
		}

		if (bssidBuffer.length - bssidOffset < 6)
		{
			throw WfLog.LogThrowable("WfQualityCacheRecord", new IllegalArgumentException("bssidBuffer contains less than 6 bytes after the offset"));
		}

		int currentIndex = 0;
		for (currentIndex = 0; currentIndex < 6; ++currentIndex)
		{
			mBssid[currentIndex] = bssidBuffer[bssidOffset + currentIndex];
		}

		for (currentIndex = 0; currentIndex < historicScoresLen; ++currentIndex)
		{
			mHistoricScores[currentIndex] = historicScores[historicScoresOffset + currentIndex];
		}

	}

	private byte[] mBssid = new byte[6]; // 48 bit BSSID
	private byte[] mHistoricScores = new byte[NUM_HISTORIC_SCORES]; // each value normalized to 7 bits, the high bit marks no value
}
