/*
 * Accumulates receive and transmit throughput from successive pairs of cumulative byte counters
 * and timestamps, keeping for each direction the peak rate and a traffic-weighted average rate.
 * SetThroughput turns each sample pair into an instantaneous rate and folds it into the maxima and
 * the running sums. WAvgRxThrpt and WAvgTxThrpt divide those sums back out on demand. Duration is
 * kept apart and changes only through AddDuration, Copy, FromFile and the clear. ToFile and
 * FromFile persist seven core fields in a fixed order, and ClearThroughput or
 * StartMeasuringThroughput resets everything before a new measurement.
 */
package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;

import java.io.IOException;

//A Throughput calculator calculates Traffic weighted avg
//Corresponding time weighted throughput is calculated from these Traffic values
//by dividing Traffic by time.

public class ThroughputCalculator implements WfUnknownItf
{
	//******
	private static final String module = "BehaviorMgr";
	
	/**
	 * Multiplying bytes by 8000 and dividing by milliseconds gives bits per second, since a byte
	 * is 8 bits and a second is 1000 ms; for example, 1000 bytes in 500 ms gives 8000*1000/500 =
	 * 16000.
	 */
	private static final long SEC_TO_MILLISEC_AND_BYTE_TO_BIT_FACTOR = 8000;
	
	private static final int EXTRA_INFO_LOG_LEVEL = 4;
	
	/**
	 * Peak instantaneous rates in bits per second; SetThroughput only ever raises them, but the
	 * setters below can overwrite them with any value.
	 */
	private long mMaxRxThrpt;
	private long mMaxTxThrpt;
	/**
	 * Total bytes counted in positive intervals; this is both the Rx()/Tx() result and the weight
	 * denominator of the averages.
	 */
	private long mDeltaRxSum;
	private long mDeltaTxSum;
	/**
	 * Sums of rate times bytes over all intervals, so dividing them by the byte sums gives an
	 * average weighted by traffic volume rather than by time.
	 */
	private long mRxThptProductSum;
	private long mTxThptProductSum;
	private long mDuration;
	
	/**
	 * Only read and written through their accessors, copied by Copy and zeroed by ClearThroughput;
	 * ToFile and FromFile do not include them.
	 */
	private long mSumAppCatAvgRxThrpt;
	private long mSumAppCatAvgTxThrpt;
	
	private String mCallerName;
	/**
	 * Counts logged SetThroughput rows so that a column header is printed every 20 rows;
	 * ClearThroughput resets it and Copy leaves it alone.
	 */
	private int mLogCounter;

	//******
	public static ThroughputCalculator Create(String callerName)
	{
		ThroughputCalculator self = new ThroughputCalculator(callerName);
		return self;
	}

	/**
	 * Copies the nine measurement fields but keeps this instance's caller name and log counter, so
	 * log lines still name the original caller.
	 */
	public void Copy(ThroughputCalculator other)
	{
		this.mMaxRxThrpt = other.mMaxRxThrpt;
		this.mMaxTxThrpt = other.mMaxTxThrpt;
		this.mDeltaRxSum = other.mDeltaRxSum;
		this.mDeltaTxSum = other.mDeltaTxSum;
		this.mRxThptProductSum = other.mRxThptProductSum;
		this.mTxThptProductSum = other.mTxThptProductSum;
		this.mDuration = other.mDuration;
		this.mSumAppCatAvgRxThrpt = other.mSumAppCatAvgRxThrpt;
		this.mSumAppCatAvgTxThrpt = other.mSumAppCatAvgTxThrpt;
	}
	
	/**
	 * Byte sums of 1 make WAvgRxThrpt and WAvgTxThrpt return the given product sums unchanged, and
	 * the duration is fixed at 1000.
	 */
	public static ThroughputCalculator CreateForTests(long maxRxThrpt, long maxTxThrpt, long rxThptProductSum, long txThptProductSum)
	{
		ThroughputCalculator self = ThroughputCalculator.Create("Tests");
		self.mMaxRxThrpt = maxRxThrpt;
		self.mMaxTxThrpt = maxTxThrpt;
		self.mRxThptProductSum = rxThptProductSum;
		self.mTxThptProductSum = txThptProductSum;
		self.mDeltaRxSum = 1;
		self.mDeltaTxSum = 1;
		self.mDuration = 1000;
		return self;
	}

	//******
	private ThroughputCalculator (String callerName)
	{
		mCallerName = callerName;
		mLogCounter = 0;
	}
	
	/**
	 * Zeroing mLogCounter here also restarts the log header cycle, so the next logged row is
	 * preceded by a header.
	 */
	public void ClearThroughput()
	{
		mMaxRxThrpt = 0;
		mMaxTxThrpt = 0;
		mDeltaRxSum = 0;
		mDeltaTxSum = 0;
		mRxThptProductSum = 0;
		mTxThptProductSum = 0;
		mDuration = 0;
		mSumAppCatAvgRxThrpt = 0;
		mSumAppCatAvgTxThrpt = 0;
		mLogCounter = 0;
		
		if (WfLog.mLevel >= EXTRA_INFO_LOG_LEVEL)
		{
			WfLog.Debug(module, new StringBuilder(mCallerName).append(" --> ClearThroughput"));
		}
	}
	
	/**
	 * Writes seven 64-bit values in a fixed order that FromFile reads back one for one; changing
	 * the order or the count on either side breaks reading of stored files.
	 */
	public void ToFile(WfBinFileWriter out) throws IOException
	{
		if (WfLog.mLevel >= 5)
		{
			WfLog.Noise(module, new StringBuilder(mCallerName).append(" --> ThroughputCalculator.ToFile: ")
														.append("mMaxRxThrpt=").append(mMaxRxThrpt)
														.append(", mDeltaRxSum=").append(mDeltaRxSum)
														.append(", mRxThptProductSum=").append(mRxThptProductSum));
		}

		out.WriteInt64(mMaxRxThrpt);
		out.WriteInt64(mMaxTxThrpt);
		out.WriteInt64(mDeltaRxSum);
		out.WriteInt64(mDeltaTxSum);
		out.WriteInt64(mRxThptProductSum);
		out.WriteInt64(mTxThptProductSum);
		out.WriteInt64(mDuration);
	}

	/**
	 * Leaves the caller name, the log counter and the app-category sums untouched, since ToFile
	 * does not write them.
	 */
	public void FromFile(WfBinFileReader in) throws IOException
	{			
		mMaxRxThrpt = in.ReadInt64();
		mMaxTxThrpt = in.ReadInt64();
		mDeltaRxSum = in.ReadInt64();
		mDeltaTxSum = in.ReadInt64();
		mRxThptProductSum = in.ReadInt64();
		mTxThptProductSum = in.ReadInt64();
		mDuration = in.ReadInt64();
	}	
	
	public void StartMeasuringThroughput()
	{
		ClearThroughput();
	}
	
	/**
	 * Takes cumulative byte counters at two timestamps in milliseconds; a prevTime of 0 or less
	 * marks the first sample, so only a log row is produced. Zero or negative deltas are ignored
	 * rather than accumulated, and the reason is appended to the end of the log row.
	 */
	public void SetThroughput(long currTime, long currRx, long currTx, long prevTime, long prevRx, long prevTx)
	{
		// These are only initializations for the log if EXTRA_INFO_LOG_LEVEL is in use
		String deltaRxStr = "NONE";
		String maxRxThrptStr = "NONE";
		String deltaRxSumStr = "NONE";
		String rxThptProductSumStr = "NONE";
		
		String deltaTxStr = "NONE";
		String maxTxThrptStr = "NONE";
		String deltaTxSumStr = "NONE";
		String txThptProductSumStr = "NONE";

		String deltaTimeStr = "NONE";
		
		String extraInfo = "";
		
		// This condition allows to avoid calculations at the very start.
		if (prevTime > 0)
		{
			long deltaT = currTime - prevTime;
			if (WfLog.mLevel >= EXTRA_INFO_LOG_LEVEL)
			{
				deltaTimeStr = Long.toString(deltaT);
			}
			
			// In multitasking environment with time multiplexing, deltaT can be 0 
			if (deltaT > 0)
			{					
				// Differences of the cumulative counters; zero adds nothing, and a negative value
				// is skipped so that it cannot lower the sums.
				long deltaRx = currRx - prevRx;
				long deltaTx = currTx - prevTx;
				if (WfLog.mLevel >= EXTRA_INFO_LOG_LEVEL)
				{
					deltaRxStr = Long.toString(deltaRx);
					deltaTxStr = Long.toString(deltaTx);
				}
					
				if (deltaRx > 0)
				{								
					// bytes per msec to bits per sec
					long rxThrpt = (SEC_TO_MILLISEC_AND_BYTE_TO_BIT_FACTOR * deltaRx) / deltaT;
					
					//70 megabits/sec. 
					//Check that instantaneous throughput doesn't exceed it
					if(rxThrpt >= 73400320L)
					{
						// Above the limit, a developer crash report with the raw counters is
						// filed, but the sample is still counted in the maximum and the sums
						// below.
						StringBuilder description = new StringBuilder(mCallerName);
						description.append(" --> ")
						.append("rxThrpt=").append(rxThrpt)
						.append(", currRx=").append(currRx)
						.append(", prevRx=").append(prevRx)
						.append(", currTime=").append(currTime)
						.append(", prevTime=").append(prevTime)
						.append(", currentMaxThrpt=").append(mMaxRxThrpt);
						Throwable t = null;
						WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, "Rx Thrpt exceeds 70 Mega bits", t, description.toString());
					}
					
					if (rxThrpt > mMaxRxThrpt)
					{
						mMaxRxThrpt = rxThrpt;
					}
					
					mDeltaRxSum += deltaRx;		
					// Example: 16000 bps over 1000 bytes, then 8000 bps over 3000 bytes, gives a
					// product sum of 40000000 over 4000 bytes, for an average of 10000.
					mRxThptProductSum += rxThrpt*deltaRx;
					if (WfLog.mLevel >= EXTRA_INFO_LOG_LEVEL)
					{
						maxRxThrptStr = Long.toString(mMaxRxThrpt);
						deltaRxSumStr = Long.toString(mDeltaRxSum);
						rxThptProductSumStr = Long.toString(mRxThptProductSum);
					}
				}
				else if (deltaRx < 0)
				{
					//first down event or counter wrap around
					extraInfo = "deltaRx < 0";
				}
					
				// Same steps as for receive, but without the rate limit check and crash report.
				if (deltaTx > 0)
				{					
					// bytes per msec to bits per sec
					long txThrpt = (SEC_TO_MILLISEC_AND_BYTE_TO_BIT_FACTOR * deltaTx)/deltaT;
					if (txThrpt > mMaxTxThrpt)
					{
						mMaxTxThrpt = txThrpt;
					}
					
					mDeltaTxSum += deltaTx;		
					mTxThptProductSum += txThrpt*deltaTx;
					if (WfLog.mLevel >= EXTRA_INFO_LOG_LEVEL)
					{
						maxTxThrptStr = Long.toString(mMaxTxThrpt);
						deltaTxSumStr = Long.toString(mDeltaTxSum); 
						txThptProductSumStr = Long.toString(mTxThptProductSum);
					}
				}
				else if (deltaTx < 0)
				{
					//first down event or counter wrap around
					extraInfo = "deltaTx < 0";
				}	
				
			}
			else
			{
				// Equal timestamps are ignored without a warning; only a timestamp going backwards
				// is warned about.
				if ((deltaT < 0) && (WfLog.mLevel >= 2))
				{
					WfLog.Warn(module, new StringBuilder(mCallerName).append(" --> Decreasing sequence of traffic notifiactions timestamps: 1. ")
																		.append(prevTime)
																		.append(", 2. ")
																		.append(currTime));
				}
				extraInfo = "deltaT <= 0";
			}					
		}
		
		// Log rows are padded to fixed widths so that successive rows line up under the header;
		// fields not computed in this call show NONE.
		if (WfLog.mLevel >= EXTRA_INFO_LOG_LEVEL)
		{
			if (mLogCounter % 20 == 0)
			{
				StringBuilder headerMsg = new StringBuilder(mCallerName);
				headerMsg.append(" --> SetThroughput: ");
				
				AppendField(headerMsg, "currTime", 13); 
				AppendField(headerMsg, "prevTime", 13);
				AppendField(headerMsg, "deltaTime", 10);
							
				AppendField(headerMsg, "currRx", 13);
				AppendField(headerMsg, "prevRx", 13);
				AppendField(headerMsg, "deltaRx", 8);
				AppendField(headerMsg, "maxRxThrpt", 13);
				AppendField(headerMsg, "deltaRxSum", 13);
				AppendField(headerMsg, "rxThptProdSum", 15);
				
				AppendField(headerMsg, "currTx", 13); 
				AppendField(headerMsg, "prevTx", 13); 
				AppendField(headerMsg, "deltaTx", 8); 
				AppendField(headerMsg, "maxTxThrpt", 13); 
				AppendField(headerMsg, "deltaTxSum", 13); 
				AppendField(headerMsg, "txThptProdSum", 15); 
						
				if (WfLog.mLevel >= EXTRA_INFO_LOG_LEVEL)
				{
					WfLog.Debug(module, headerMsg);
				}

				if (WfLog.mLevel >= EXTRA_INFO_LOG_LEVEL)
				{
					WfLog.Debug(module, new StringBuilder(mCallerName).append(" --> SetThroughput: -----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------"));
				}	
			}
					
			StringBuilder message = new StringBuilder(mCallerName);
			message.append(" --> SetThroughput: ");
			
			AppendField(message, currTime, 13); 
			AppendField(message, prevTime, 13);
			AppendField(message, deltaTimeStr, 10);		
					
			AppendField(message, currRx, 13);
			AppendField(message, prevRx, 13);
			AppendField(message, deltaRxStr, 8);
			AppendField(message, maxRxThrptStr, 13);
			AppendField(message, deltaRxSumStr, 13);
			AppendField(message, rxThptProductSumStr, 15);

			AppendField(message, currTx, 13); 
			AppendField(message, prevTx, 13); 
			AppendField(message, deltaTxStr, 8); 
			AppendField(message, maxTxThrptStr, 13); 
			AppendField(message, deltaTxSumStr, 13); 
			AppendField(message, txThptProductSumStr, 15);

			message.append(extraInfo);
					
			if (WfLog.mLevel >= EXTRA_INFO_LOG_LEVEL)
			{
				WfLog.Debug(module, message);
			}				
					
			// Incremented only when logging at this level is on, so the header cycle follows the
			// rows actually printed.
			++mLogCounter;
		}
	}
	
	private static void AppendField(StringBuilder msg, long val, int valLength)
	{
		String longStr = Long.toString(val);
		AppendField(msg, longStr, valLength); 
	}
	
	/**
	 * Appends val padded with spaces to valLength, then one separator space; a longer val is
	 * written whole with just the separator. For example, "123" at width 6 is followed by four
	 * spaces.
	 */
	private static void AppendField(StringBuilder msg, String val, int valLength)
	{
		int toComplete = valLength - val.length();
		
		msg.append(val);
		
		for (int i=0; i < toComplete; ++i)
		{
			msg.append(' ');
		}
		msg.append(' ');
	}
	
	public long MaxRxThrpt()
	{
		if (WfLog.mLevel >= 5)
		{
			WfLog.Noise(module, new StringBuilder(mCallerName).append(" --> MaxRxThrpt: mMaxRxThrpt=").append(mMaxRxThrpt));
		}
		return mMaxRxThrpt;
	}
	
	public void SetMaxRxThrpt(long maxRxThrpt)
	{
		mMaxRxThrpt = maxRxThrpt;
	}
	
	public long MaxTxThrpt()
	{
		if (WfLog.mLevel >= 5)
		{
			WfLog.Noise(module, new StringBuilder(mCallerName).append(" --> MaxTxThrpt: mMaxTxThrpt=").append(mMaxTxThrpt));
		}
		return mMaxTxThrpt;
	}
	
	public void SetMaxTxThrpt(long maxTxThrpt)
	{
		mMaxTxThrpt = maxTxThrpt;
	}

	/**
	 * Returns the traffic-weighted average rate using integer division, or 0 when no positive
	 * receive interval has been recorded.
	 */
	public long WAvgRxThrpt()
	{
		long result = 0;
		if (mDeltaRxSum != 0)
		{
			result = mRxThptProductSum / mDeltaRxSum;
		}
		
		if (WfLog.mLevel >= 5)
		{
			WfLog.Noise(module, new StringBuilder(mCallerName).append(" --> WAvgRxThrpt: mDeltaRxSum=").append(mDeltaRxSum)
														.append(", mRxThptProductSum=").append(mRxThptProductSum)
														.append(", mRxThptProductSum / mDeltaRxSum=").append(result));
		}
		return result;
	}
	
	public long WAvgTxThrpt()
	{
		long result=0;
		if (mDeltaTxSum != 0)
		{
			result = mTxThptProductSum / mDeltaTxSum;
		}
		
		if (WfLog.mLevel >= 5)
		{
			WfLog.Noise(module, new StringBuilder(mCallerName).append(" --> WAvgTxThrpt: mDeltaTxSum=").append(mDeltaTxSum)
														.append(", mTxThptProductSum=").append(mTxThptProductSum)
														.append(", mTxThptProductSum / mDeltaTxSum=").append(result));
		}
		return result;
	}	
	
	/**
	 * Duration is never derived from the SetThroughput timestamps; callers must add elapsed
	 * periods themselves.
	 */
	public void AddDuration(long period)
	{
		if (WfLog.mLevel >= 5)
		{
			WfLog.Noise(module, new StringBuilder(mCallerName).append(" --> AddDuration: ").append(period));
		}
		
		mDuration = mDuration + period;
	}
	
	public long Duration()
	{
		if (WfLog.mLevel >= 5)
		{
			WfLog.Noise(module, new StringBuilder(mCallerName).append(" --> Duration: ").append(mDuration));
		}
		return mDuration;
	}
	
	public long Rx()
	{
		if (WfLog.mLevel >= 5)
		{
			WfLog.Noise(module, new StringBuilder(mCallerName).append(" --> Rx: ").append(mDeltaRxSum));
		}
		return mDeltaRxSum;
	}

	public long Tx()
	{
		if (WfLog.mLevel >= 5)
		{
			WfLog.Noise(module, new StringBuilder(mCallerName).append(" --> Tx: ").append(mDeltaTxSum));
		}
		return mDeltaTxSum;
	}
	
	public long SumAppCatAvgRxThrpt()
	{
		return mSumAppCatAvgRxThrpt;
	}
	
	public void SetSumAppCatAvgRxThrpt(long sumAppCatAvgRxThrpt)
	{
		mSumAppCatAvgRxThrpt = sumAppCatAvgRxThrpt;
	}
	
	public long SumAppCatAvgTxThrpt()
	{
		return mSumAppCatAvgTxThrpt;
	}
	
	public void SetSumAppCatAvgTxThrpt(long sumAppCatAvgTxThrpt)
	{
		mSumAppCatAvgTxThrpt = sumAppCatAvgTxThrpt;
	}
}
